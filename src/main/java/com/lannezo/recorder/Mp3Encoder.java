/*
 * Turns a stream of 16-bit samples into fixed-size MP3 frames written to the given stream. encode
 * buffers samples until 1152 are held. writeFrame then runs transform on each of the frame's two
 * granules, quantize picks one level per band, and the header, side information and main data are
 * packed bit by bit into a zeroed byte array. The history, previous and paddingRest fields carry
 * state from one frame to the next, so samples must arrive in order through one instance. finish
 * must be called once at the end to push out the samples the filterbank still holds back.
 */
package com.lannezo.recorder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes 16-bit mono PCM at 44.1 kHz into MPEG-1 Layer III frames at a constant 64 kbit/s.
 * <p>
 * Made for speech: the hybrid filterbank of the format (32-band polyphase filter, then an
 * 18-line MDCT with long blocks) turns each granule of 576 samples into 576 spectral lines; the
 * lines up to about 9 kHz are kept. Each scale factor band is coded with one amplitude (global
 * gain and a scale factor) and every line in it as 0 or plus/minus that amplitude, which the
 * count1 region of the format carries with its fixed 4-bit table. That always fits a frame, so
 * there is no bit reservoir and no rate loop.
 */
class Mp3Encoder {
    static final int SAMPLE_RATE = 44100;
    private static final int BITRATE = 64000;
    /**
     * Two granules of 576 samples; writeFrame always codes exactly one full buffer.
     */
    private static final int FRAME_SAMPLES = 1152;
    private static final int GRANULE_SAMPLES = 576;
    /**
     * Long-block scale factor band edges at 44.1 kHz.
     */
    private static final int[] SFB_EDGES = {0, 4, 8, 12, 16, 20, 24, 30, 36, 44, 52, 62, 74, 90,
            110, 134, 162, 196, 238, 288, 342, 418, 576};
    /**
     * Bands 0 to 17 are coded: lines below 238, about 9.1 kHz.
     */
    private static final int CODED_BANDS = 18;
    /**
     * scalefac_compress 15: 4 bits for the scale factors of bands 0-10, 3 bits for bands 11-20.
     */
    private static final int SCALEFAC_COMPRESS = 15;
    private static final int SLEN1 = 4;
    private static final int SLEN2 = 3;
    /**
     * 11 * 4 + 10 * 3 = 74 bits of scale factors in every granule, since all 21 are always
     * written; bands 18 to 20 are never coded and stay 0.
     */
    private static final int PART2_BITS = 11 * SLEN1 + 10 * SLEN2;
    /**
     * Scales the spectral lines so that a decoder gives back the input's level (measured by
     * decoding tones and noise; full scale is 1.0 on both sides).
     */
    private static final double SPECTRUM_GAIN = 0.2055;

    /**
     * Filled once by the static block and only read afterwards, shared by every encoder instance.
     */
    private static final double[] ANALYSIS_WINDOW = new double[512];
    private static final double[][] ANALYSIS_COS = new double[32][64];
    private static final double[] MDCT_WINDOW = new double[36];
    private static final double[][] MDCT_COS = new double[18][36];
    private static final double[] ALIAS_CS = new double[8];
    private static final double[] ALIAS_CA = new double[8];

    static {
        double[] prototype = designPrototype();
        for (int i = 0; i < 512; i++) {
            // Negating every second block of 64 taps (64 to 127, 192 to 255, ...) cancels the sign
            // flip that ANALYSIS_COS picks up when its index moves by 64, since 2k + 1 is odd;
            // that is what lets transform fold the 512 taps into 64 sums before matrixing.
            ANALYSIS_WINDOW[i] = ((i / 64) % 2 == 0) ? prototype[i] : -prototype[i];
        }
        for (int k = 0; k < 32; k++) {
            for (int i = 0; i < 64; i++) {
                // Row k modulates the folded window to subband k; the i - 16 offset sets the phase
                // of that modulation.
                ANALYSIS_COS[k][i] = Math.cos((2 * k + 1) * (i - 16) * Math.PI / 64);
            }
        }
        for (int i = 0; i < 36; i++) {
            // For i below 18, MDCT_WINDOW[i] squared plus MDCT_WINDOW[i + 18] squared is sin
            // squared plus cos squared, 1, which lets the overlapping halves add back to the
            // input.
            MDCT_WINDOW[i] = Math.sin(Math.PI / 36 * (i + 0.5));
        }
        for (int k = 0; k < 18; k++) {
            for (int i = 0; i < 36; i++) {
                // MDCT basis for blocks of 36 samples overlapping by half, so 18 new samples per
                // subband yield 18 lines per granule.
                MDCT_COS[k][i] = Math.cos(Math.PI / 72 * (2 * i + 1 + 18) * (2 * k + 1));
            }
        }
        double[] c = {-0.6, -0.535, -0.33, -0.185, -0.095, -0.041, -0.0142, -0.0037};
        // Dividing both by sqrt(1 + c^2) makes ALIAS_CS squared plus ALIAS_CA squared equal 1, so
        // each butterfly in transform is a rotation that keeps energy.
        for (int i = 0; i < 8; i++) {
            double root = Math.sqrt(1 + c[i] * c[i]);
            ALIAS_CS[i] = 1 / root;
            ALIAS_CA[i] = c[i] / root;
        }
    }

    /**
     * Only written and flushed here, never closed; closing stays with the caller.
     */
    private final OutputStream out;
    /**
     * The last 512 input samples, newest first.
     */
    private final double[] history = new double[512];
    /**
     * Each subband's 18 samples of the previous granule, the first half of the next MDCT block.
     */
    private final double[][] previous = new double[32][18];
    private final short[] frame = new short[FRAME_SAMPLES];
    private int frameFill;
    /**
     * Accumulates the remainder of 144 * 64000 / 44100 each frame; see writeFrame.
     */
    private int paddingRest;
    /**
     * Counts every sample passed to encode, not the silence added by finish.
     */
    private long samplesIn;

    Mp3Encoder(OutputStream out) {
        this.out = out;
    }

    /**
     * Encodes the samples; whole frames are written as they fill.
     */
    void encode(short[] pcm, int offset, int length) throws IOException {
        // Samples are copied one by one so a call may end mid-frame; the rest waits in frame for
        // the next call or for finish.
        for (int i = 0; i < length; i++) {
            frame[frameFill++] = pcm[offset + i];
            if (frameFill == FRAME_SAMPLES) {
                writeFrame();
                frameFill = 0;
            }
        }
        samplesIn += length;
    }

    /**
     * Pads the last frame with silence, and adds the frames that the filterbank delay still
     * holds back.
     */
    void finish() throws IOException {
        // A sample leaves the filterbank only after the 512-sample window and the one-granule MDCT
        // overlap, so output must cover samplesIn + 1088 samples. With 1000 samples given and none
        // written, needed is 2088: the first pass pads 152 zeros (written 1152), the second writes
        // a silent frame (written 2304), then the loop stops.
        long needed = samplesIn + GRANULE_SAMPLES + 512;
        // Samples already sent in full frames; the frameFill others still wait in the buffer.
        long written = samplesIn - frameFill;
        while (written < needed) {
            // After the first pass frameFill is 0, so later passes clear the whole buffer.
            for (int i = frameFill; i < FRAME_SAMPLES; i++) {
                frame[i] = 0;
            }
            writeFrame();
            frameFill = 0;
            written += FRAME_SAMPLES;
        }
        out.flush();
    }

    /**
     * The length of the samples given so far, in milliseconds.
     */
    long durationMillis() {
        // Integer division truncates: 44100 samples give 1000 ms, 44 samples give 0.
        return samplesIn * 1000 / SAMPLE_RATE;
    }

    private void writeFrame() throws IOException {
        // 144 * 64000 / 44100 = 208.98 bytes: a padding byte now and then keeps the rate.
        int frameBytes = 144 * BITRATE / SAMPLE_RATE;
        // Each frame adds 43200 (144 * 64000 % 44100). The first frame stays at 43200 without
        // padding; the second reaches 86400, pads and keeps 42300. About 98 frames in 100 thus
        // carry 209 bytes.
        paddingRest += 144 * BITRATE % SAMPLE_RATE;
        int padding = 0;
        if (paddingRest >= SAMPLE_RATE) {
            paddingRest -= SAMPLE_RATE;
            padding = 1;
        }
        frameBytes += padding;

        // Granule 0 must be transformed before granule 1, because transform advances history and
        // previous.
        Granule[] granules = new Granule[2];
        for (int gr = 0; gr < 2; gr++) {
            granules[gr] = quantize(transform(gr * GRANULE_SAMPLES));
        }

        // A frame needs at most 1272 bits, 159 bytes: 32 header bits, 136 side-information bits
        // and 552 per granule (see part23Bits). That is under the 208 bytes a frame holds, so the
        // writer never runs out, and the unused tail stays zero.
        BitWriter bits = new BitWriter(frameBytes);
        // Header: sync, MPEG-1, Layer III, no CRC, 64 kbit/s, 44.1 kHz, padding, single
        // channel, original.
        bits.put(0xFFF, 12);
        bits.put(1, 1);
        // Layer codes count down: 1 selects Layer III.
        bits.put(1, 2);
        // Protection bit 1 means no CRC follows the header.
        bits.put(1, 1);
        // Bitrate index 5 is 64 kbit/s in the MPEG-1 Layer III table; it must agree with BITRATE,
        // which sets the frame length.
        bits.put(5, 4);
        bits.put(0, 2);
        bits.put(padding, 1);
        bits.put(0, 1);
        // Mode 3 is single channel, which gives 17 bytes of side information and a single 4-bit
        // scfsi group.
        bits.put(3, 2);
        bits.put(0, 2);
        bits.put(0, 1);
        bits.put(1, 1);
        bits.put(0, 2);
        // Side information: main data starts in this frame, scale factors sent for both
        // granules.
        bits.put(0, 9);
        bits.put(0, 5);
        bits.put(0, 4);
        for (Granule g : granules) {
            // part2_3_length must equal exactly the bits the main-data loop writes for this
            // granule, since the decoder uses it to find where the count1 region ends.
            bits.put(g.part23Bits(), 12);
            // big_values 0: every coded line lies in the count1 region.
            bits.put(0, 9);
            bits.put(g.globalGain, 8);
            bits.put(SCALEFAC_COMPRESS, 4);
            // Long blocks, matching MDCT_WINDOW; the table_select and region count fields after it
            // go unused with big_values 0.
            bits.put(0, 1);
            bits.put(0, 5);
            bits.put(0, 5);
            bits.put(0, 5);
            bits.put(0, 4);
            bits.put(0, 3);
            bits.put(0, 1);
            bits.put(g.scalefacScale, 1);
            // count1table_select 1 picks table B, which codes every quadruple in exactly 4 bits.
            bits.put(1, 1);
        }
        // Main data: scale factors, then the count1 quadruples with their sign bits.
        for (Granule g : granules) {
            for (int b = 0; b < 21; b++) {
                bits.put(g.scalefactors[b], b < 11 ? SLEN1 : SLEN2);
            }
            // Only quadruples up to the last nonzero line are written; the decoder takes the lines
            // after them as 0.
            for (int i = 0; i < g.quadruples * 4; i += 4) {
                int v = g.values[i];
                int w = g.values[i + 1];
                int x = g.values[i + 2];
                int y = g.values[i + 3];
                // v is the high bit: values (1, 0, -1, 0) give pattern 10, code 5, then sign bits
                // 0 and 1.
                int pattern = (v != 0 ? 8 : 0) | (w != 0 ? 4 : 0) | (x != 0 ? 2 : 0) | (y != 0 ? 1 : 0);
                // Table B codes a quadruple as the complement of its pattern.
                bits.put(15 - pattern, 4);
                if (v != 0) {
                    bits.put(v < 0 ? 1 : 0, 1);
                }
                if (w != 0) {
                    bits.put(w < 0 ? 1 : 0, 1);
                }
                if (x != 0) {
                    bits.put(x < 0 ? 1 : 0, 1);
                }
                if (y != 0) {
                    bits.put(y < 0 ? 1 : 0, 1);
                }
            }
        }
        // The whole array goes out, zero tail included, so every frame has the length its header
        // claims.
        out.write(bits.bytes);
    }

    /**
     * The 576 spectral lines of one granule of the current frame (line = subband * 18 + k).
     */
    private double[] transform(int start) {
        double[][] subbands = new double[32][18];
        double[] y = new double[64];
        for (int slot = 0; slot < 18; slot++) {
            // Ages the history by one slot, dropping the oldest 32 samples; System.arraycopy
            // copies overlapping ranges correctly.
            System.arraycopy(history, 0, history, 32, 480);
            int base = start + slot * 32;
            for (int i = 0; i < 32; i++) {
                // Reversed so the newest sample lands at index 0; dividing by 32768 maps the
                // 16-bit range to [-1, 1).
                history[31 - i] = frame[base + i] / 32768.0;
            }
            // y[i] gathers taps i, i + 64, ..., i + 448, the eight that share one cosine up to the
            // sign folded into ANALYSIS_WINDOW.
            for (int i = 0; i < 64; i++) {
                double sum = 0;
                for (int j = i; j < 512; j += 64) {
                    sum += ANALYSIS_WINDOW[j] * history[j];
                }
                y[i] = sum;
            }
            for (int k = 0; k < 32; k++) {
                double sum = 0;
                double[] row = ANALYSIS_COS[k];
                for (int i = 0; i < 64; i++) {
                    sum += row[i] * y[i];
                }
                subbands[k][slot] = sum;
            }
        }

        double[] lines = new double[GRANULE_SAMPLES];
        double[] block = new double[36];
        for (int sb = 0; sb < 32; sb++) {
            double[] current = subbands[sb];
            // Odd subbands come out of the filterbank mirrored in frequency.
            if (sb % 2 == 1) {
                // Negating odd time slots multiplies the band by (-1)^t, which flips it back;
                // previous keeps the flipped values.
                for (int t = 1; t < 18; t += 2) {
                    current[t] = -current[t];
                }
            }
            // Old half from the previous granule, new half from this one, each under its half of
            // the window.
            for (int i = 0; i < 18; i++) {
                block[i] = previous[sb][i] * MDCT_WINDOW[i];
                block[i + 18] = current[i] * MDCT_WINDOW[i + 18];
            }
            for (int k = 0; k < 18; k++) {
                double sum = 0;
                double[] row = MDCT_COS[k];
                for (int i = 0; i < 36; i++) {
                    sum += row[i] * block[i];
                }
                lines[sb * 18 + k] = sum * SPECTRUM_GAIN;
            }
            // Saved for the next granule, which may belong to the next frame.
            System.arraycopy(current, 0, previous[sb], 0, 18);
        }
        // The butterflies that a decoder undoes to cancel the aliasing between subbands.
        for (int sb = 1; sb < 32; sb++) {
            for (int i = 0; i < 8; i++) {
                int upper = sb * 18 - 1 - i;
                int lower = sb * 18 + i;
                double bu = lines[upper];
                double bd = lines[lower];
                lines[upper] = bu * ALIAS_CS[i] + bd * ALIAS_CA[i];
                lines[lower] = bd * ALIAS_CS[i] - bu * ALIAS_CA[i];
            }
        }
        return lines;
    }

    /**
     * Picks one amplitude per band and codes each line as 0 or plus/minus it; the amplitude is
     * 2^((globalGain - 210) / 4 - m * scalefactor), m being 0.5 or 1 (scalefac_scale), whichever
     * of the two fits the spectrum closer.
     */
    private Granule quantize(double[] lines) {
        double[] amplitude = new double[CODED_BANDS];
        double loudest = 0;
        for (int b = 0; b < CODED_BANDS; b++) {
            amplitude[b] = bandAmplitude(lines, SFB_EDGES[b], SFB_EDGES[b + 1]);
            loudest = Math.max(loudest, amplitude[b]);
        }
        Granule best = null;
        // Both scalefac_scale settings are tried; the strict comparison keeps scale 0 on a tie.
        for (int scale = 0; scale < 2; scale++) {
            Granule g = new Granule();
            g.scalefacScale = scale;
            // A silent granule keeps globalGain 0 and error 0, so scale 0 wins and quadruples
            // becomes (-1 + 4) / 4 = 0.
            if (loudest > 0) {
                double step = scale == 0 ? 0.5 : 1.0;
                // Rounds the loudest band up to a quarter power of two: loudest 0.1 gives 4 * log2
                // = -13.29, ceil -13, gain 197, top 2^-3.25 = 0.105.
                int gain = (int) Math.ceil(4 * log2(loudest)) + 210;
                g.globalGain = Math.max(0, Math.min(255, gain));
                double top = (g.globalGain - 210) / 4.0;
                for (int b = 0; b < CODED_BANDS; b++) {
                    if (amplitude[b] <= 0) {
                        continue;
                    }
                    // The largest value the bit width allows: 15 for bands 0 to 10, 7 for bands 11
                    // to 17.
                    int max = b < 11 ? (1 << SLEN1) - 1 : (1 << SLEN2) - 1;
                    // With top -3.25 and amplitude 0.02 (log2 -5.64), step 0.5 gives 4.79, rounded
                    // to 5, level 2^-5.75 = 0.0186; step 1 gives 2, level 2^-5.25 = 0.0263.
                    int sf = (int) Math.round((top - log2(amplitude[b])) / step);
                    // A band too quiet for the largest scale factor is coded louder than measured,
                    // and the error weighs that against the other scale.
                    g.scalefactors[b] = Math.max(0, Math.min(max, sf));
                    double level = Math.pow(2, top - step * g.scalefactors[b]);
                    for (int i = SFB_EDGES[b]; i < SFB_EDGES[b + 1]; i++) {
                        double x = lines[i];
                        // Half the level is the midpoint between 0 and level, so each line takes
                        // the nearer one and adds its squared distance to error.
                        if (Math.abs(x) > level / 2) {
                            g.values[i] = x < 0 ? -1 : 1;
                            double d = Math.abs(x) - level;
                            g.error += d * d;
                        } else {
                            g.error += x * x;
                        }
                    }
                }
            }
            if (best == null || g.error < best.error) {
                best = g;
            }
        }
        int last = -1;
        for (int i = 0; i < GRANULE_SAMPLES; i++) {
            if (best.values[i] != 0) {
                last = i;
                best.nonzero++;
            }
        }
        best.quadruples = (last + 4) / 4;
        return best;
    }

    /**
     * The level that best stands for the band's lines when each is coded as 0 or plus/minus
     * that level: the mean magnitude of the lines above half of it.
     */
    private static double bandAmplitude(double[] lines, int from, int to) {
        // Starts from the peak magnitude; an all-zero band stays 0 and skips the loop.
        double level = 0;
        for (int i = from; i < to; i++) {
            level = Math.max(level, Math.abs(lines[i]));
        }
        for (int round = 0; round < 4 && level > 0; round++) {
            double sum = 0;
            int count = 0;
            for (int i = from; i < to; i++) {
                double a = Math.abs(lines[i]);
                if (a > level / 2) {
                    sum += a;
                    count++;
                }
            }
            level = sum / count;
        }
        // Lines far below 16-bit resolution are left out.
        return level < 1e-6 ? 0 : level;
    }

    /**
     * Callers pass only positive values: quantize checks loudest and each band amplitude first.
     */
    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * A 512-tap linear-phase lowpass (Kaiser-windowed sinc) for the polyphase filterbank. Its
     * cutoff is tuned so that the response at pi/64, where neighbouring bands cross, is 3 dB
     * down, which lets the bands add up to a flat response.
     */
    private static double[] designPrototype() {
        // Bisection between pi/128 and pi/32: a cutoff whose response at pi/64 is more than 3 dB
        // down is too low, so low rises. The filter of the last midpoint is returned.
        double low = Math.PI / 128;
        double high = Math.PI / 32;
        double[] h = null;
        for (int round = 0; round < 40; round++) {
            double cutoff = (low + high) / 2;
            h = windowedSinc(cutoff);
            double ratio = response(h, Math.PI / 64) / response(h, 0);
            if (ratio < Math.sqrt(0.5)) {
                low = cutoff;
            } else {
                high = cutoff;
            }
        }
        return h;
    }

    private static double[] windowedSinc(double cutoff) {
        // The Kaiser window is centred on tap 256; the loop starts at 1, so h[0] stays 0 and taps
        // 1 to 511 are symmetric, with m from -255 to 255.
        double beta = 9.0;
        double[] h = new double[512];
        double norm = bessel0(beta);
        for (int n = 1; n < 512; n++) {
            int m = n - 256;
            double r = m / 256.0;
            double window = bessel0(beta * Math.sqrt(Math.max(0, 1 - r * r))) / norm;
            // At m = 0 the sinc takes its limit, cutoff / pi.
            double sinc = m == 0 ? cutoff / Math.PI : Math.sin(cutoff * m) / (Math.PI * m);
            h[n] = window * sinc;
        }
        return h;
    }

    /**
     * Magnitude of the frequency response at omega, summed directly over all taps.
     */
    private static double response(double[] h, double omega) {
        double re = 0;
        double im = 0;
        for (int n = 0; n < h.length; n++) {
            re += h[n] * Math.cos(omega * n);
            im -= h[n] * Math.sin(omega * n);
        }
        return Math.sqrt(re * re + im * im);
    }

    /**
     * Power series of I0: term k is ((x / 2)^k / k!)^2, built from the previous term; 49 terms are
     * summed.
     */
    private static double bessel0(double x) {
        double sum = 1;
        double term = 1;
        for (int k = 1; k < 50; k++) {
            term *= (x / (2 * k)) * (x / (2 * k));
            sum += term;
        }
        return sum;
    }

    /**
     * values holds -1, 0 or 1 per line; nonzero and quadruples are filled in only for the granule
     * quantize returns.
     */
    private static class Granule {
        final int[] values = new int[GRANULE_SAMPLES];
        final int[] scalefactors = new int[21];
        int globalGain;
        int scalefacScale;
        int nonzero;
        int quadruples;
        double error;

        /**
         * At most 238 coded lines give at most 60 quadruples, so a granule needs at most 74 + 240
         * + 238 = 552 bits.
         */
        int part23Bits() {
            return PART2_BITS + quadruples * 4 + nonzero;
        }
    }

    /**
     * Fills a zeroed frame of fixed size, most significant bit first.
     */
    private static class BitWriter {
        final byte[] bytes;
        private int position;

        BitWriter(int size) {
            bytes = new byte[size];
        }

        /**
         * Writes the low count bits of value, highest first: put(5, 4) writes 0101. Bits are only
         * ORed into the zeroed array, so each position is written once.
         */
        void put(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (((value >> i) & 1) != 0) {
                    bytes[position >> 3] |= (byte) (0x80 >> (position & 7));
                }
                position++;
            }
        }
    }
}
