/*
 * Runs a single shared microphone-to-MP3 recorder as a small state machine guarded by the instance
 * lock. Public calls move it between IDLE, RECORDING, PAUSED and SAVING. A Take owns the part file
 * and encoder of one recording, a Capture thread reads the microphone into that encoder, and a
 * single-thread executor finishes and renames takes so saving never blocks the caller. State
 * changes, saves and failures reach the listener through posts to the main looper, and level
 * messages go to the handler given to configure(). A new take can start while an earlier one is
 * still saving.
 */
package com.lannezo.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lannezo.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the microphone into MP3 files, one take at a time, for the whole app (one shared
 * instance, and one microphone).
 * <p>
 * A take starts with startRecording(), can be paused and resumed (startRecording() again), and
 * ends either in saveRecording(name), which writes "name.mp3" into the output directory, or in
 * discardRecording()/cancel(). The sound is encoded while it is recorded (44.1 kHz mono,
 * 64 kbit/s) into a part file beside the target; saving closes it under the name asked for.
 * Listener calls come on the main thread.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final String EXTENSION = ".mp3";
    /**
     * The microphone is opened at the encoder's own rate, so the samples fed to it match what it
     * expects.
     */
    private static final int SAMPLE_RATE = Mp3Encoder.SAMPLE_RATE;
    /**
     * Levels reported to the progress handler run from 0 (30 dB above the quietest sample value,
     * about a quiet room) to 7999 (full scale), so level / 1000 gives eight steps.
     */
    private static final double LEVEL_FLOOR_DB = 30;
    /**
     * Full scale of 16-bit samples: 20 times log10(32767) is about 90.3 dB.
     */
    private static final double LEVEL_TOP_DB = 90.3;

    private static AudioRecorder instance;

    public enum RecorderState {
        IDLE,
        RECORDING,
        /**
         * A take is open but the microphone is not read: after pauseRecording() or release().
         */
        PAUSED,
        /**
         * A finished take is being written under its name.
         */
        SAVING
    }

    public interface RecorderListener {
        void onStateChanged(RecorderState state);

        /**
         * The take was saved to this file.
         */
        void onSaved(String path);

        /**
         * The microphone could not be used, or a take could not be saved.
         */
        void onFailure(String message);
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so saves finish one after another in the order they were asked for.
     */
    private final ExecutorService saver = Executors.newSingleThreadExecutor();

    private String outputDir;
    private RecorderListener listener;
    private RecorderState state = RecorderState.IDLE;
    /**
     * The open take, from startRecording() until save or discard; null when there is none.
     */
    private Take take;
    /**
     * The running capture thread; null whenever the microphone is not held.
     */
    private Capture capture;
    /**
     * Written by the capture thread and read by progressTask on the main thread, hence volatile.
     */
    private volatile int level;

    private Handler progressHandler;
    private int progressInterval;
    private int progressWhat;

    private AudioRecorder() {
    }

    /**
     * The directory that new takes are recorded and saved into.
     */
    public synchronized void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * Replaces the listener; null removes it.
     */
    public synchronized void registerListener(RecorderListener listener) {
        this.listener = listener;
    }

    public synchronized void unregisterListener() {
        this.listener = null;
    }

    /**
     * While recording, the sound level is sent to handler as a message with this what and the
     * level (an Integer, see LEVEL_FLOOR_DB) as obj: once interval ms after the recording
     * starts, then again interval ms after each scheduleProgress().
     */
    public synchronized void configure(Handler handler, int interval, int what) {
        // Cancels a pending level message, so the next one comes only after scheduleProgress() or
        // a new start.
        if (progressHandler != null) {
            mainHandler.removeCallbacks(progressTask);
        }
        progressHandler = handler;
        progressInterval = interval;
        progressWhat = what;
    }

    /**
     * Asks for the next level message; nothing comes unless recording.
     */
    public synchronized void scheduleProgress() {
        if (progressHandler == null || state != RecorderState.RECORDING) {
            return;
        }
        // Removing the task first keeps at most one level message pending, however often this is
        // called.
        mainHandler.removeCallbacks(progressTask);
        mainHandler.postDelayed(progressTask, progressInterval);
    }

    /**
     * Starts a new take, or resumes the open one.
     */
    public synchronized void startRecording() {
        if (state == RecorderState.RECORDING) {
            return;
        }
        // A take left open by pauseRecording() or release() is resumed; only without one is a new
        // part file opened, which is also the case while an earlier take is saving.
        boolean newTake = take == null;
        if (newTake) {
            if (outputDir == null) {
                notifyFailure("no output directory");
                return;
            }
            try {
                take = new Take(new File(outputDir));
            } catch (IOException e) {
                Logger.errorWithThrowable(TAG, "take not opened", e);
                notifyFailure("cannot write to " + outputDir);
                return;
            }
        }
        AudioRecord record = openMicrophone();
        if (record == null) {
            // A take opened for this call is thrown away, but a paused take survives a failed
            // resume.
            if (newTake) {
                take.discard();
                take = null;
            }
            notifyFailure("microphone unavailable");
            return;
        }
        // Each start gets a fresh Capture thread, since a finished thread cannot be started again.
        capture = new Capture(record, take);
        capture.start();
        setState(RecorderState.RECORDING);
        // Schedules the first level message interval ms from now.
        scheduleProgress();
    }

    /**
     * Stops reading the microphone and keeps the take open for startRecording() to resume.
     */
    public synchronized void pauseRecording() {
        if (state != RecorderState.RECORDING) {
            return;
        }
        // stopCapture() joins the capture thread, so every sample read is in the encoder before
        // the state changes.
        stopCapture();
        setState(RecorderState.PAUSED);
    }

    /**
     * Lets go of the microphone. An open take stays, to be saved or discarded.
     */
    public synchronized void release() {
        stopCapture();
        // A paused or saving state is left as it is; only an active recording changes state.
        if (state == RecorderState.RECORDING) {
            setState(take != null ? RecorderState.PAUSED : RecorderState.IDLE);
        }
    }

    /**
     * Ends the take and writes it as name + ".mp3" in the output directory, replacing a file of
     * that name. The listener hears onSaved(path) when the file is complete, or onFailure when
     * there was no take or no sound in it.
     */
    public synchronized void saveRecording(String name) {
        // Stopping first means the capture thread has ended before the take reaches the saver
        // thread, so that thread sees all of its writes to the encoder and to hasSamples.
        stopCapture();
        final Take finished = take;
        // Cleared at once, so a startRecording() during the save opens a new take instead of
        // reusing this one.
        take = null;
        if (finished == null) {
            notifyFailure("no recording to save");
            // A save that is still running keeps SAVING, and its own task moves the state to IDLE.
            if (state != RecorderState.SAVING) {
                setState(RecorderState.IDLE);
            }
            return;
        }
        // Example: the name "note1" gives note1.mp3 in the directory the take was opened in, even
        // if setOutputDir has changed since.
        final File target = new File(finished.dir, name + EXTENSION);
        setState(RecorderState.SAVING);
        saver.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the saver thread without the lock, because finishing and renaming touch
                // the disk.
                String error = finished.finishTo(target);
                synchronized (AudioRecorder.this) {
                    if (error == null) {
                        notifySaved(target.getAbsolutePath());
                    } else {
                        notifyFailure(error);
                    }
                    // Goes back to IDLE only when no new take was started during the save;
                    // otherwise the newer take's state stands.
                    if (state == RecorderState.SAVING && take == null) {
                        setState(RecorderState.IDLE);
                    }
                }
            }
        });
    }

    /**
     * Stops recording and throws the open take away.
     */
    public synchronized void discardRecording() {
        stopCapture();
        // Only the open take is deleted; a take already handed to the saver is not affected.
        if (take != null) {
            take.discard();
            take = null;
        }
        // A save in progress keeps its SAVING state until it ends.
        if (state != RecorderState.SAVING) {
            setState(RecorderState.IDLE);
        }
    }

    /**
     * Like discardRecording(), and also stops the level messages set by configure().
     */
    public synchronized void cancel() {
        discardRecording();
        // Unlike discardRecording(), this also forgets the handler, so scheduleProgress() does
        // nothing until configure() runs again.
        if (progressHandler != null) {
            mainHandler.removeCallbacks(progressTask);
            progressHandler = null;
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            Message message;
            // State and handler are checked under the lock, so a stop between scheduling and
            // running sends nothing; the message is sent after the lock is released.
            synchronized (AudioRecorder.this) {
                if (progressHandler == null || state != RecorderState.RECORDING) {
                    return;
                }
                message = progressHandler.obtainMessage(progressWhat, Integer.valueOf(level));
            }
            message.sendToTarget();
        }
    };

    private AudioRecord openMicrophone() {
        // The device's minimum buffer for 16-bit mono at this rate; zero or a negative error value
        // means the format cannot be recorded.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            return null;
        }
        // At least 200 ms of sound, so a slow encoder pass loses nothing.
        int size = Math.max(minSize, SAMPLE_RATE / 5 * 2);
        AudioRecord record;
        try {
            // Opened with the size worked out above: 44100 / 5 = 8820 samples (200 ms) at 2 bytes
            // each is 17640 bytes, unless the device minimum is larger.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (IllegalArgumentException e) {
            Logger.errorWithThrowable(TAG, "microphone not opened", e);
            return null;
        } catch (SecurityException e) {
            Logger.errorWithThrowable(TAG, "no permission to record", e);
            return null;
        }
        // A constructor that fails without throwing leaves the record uninitialised; it is
        // released so the microphone is not held.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return null;
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            record.release();
            return null;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // Another app holds the microphone.
            record.release();
            return null;
        }
        return record;
    }

    /**
     * Stops the capture thread, waits for it, and releases the microphone. Called with the lock
     * held; the capture thread never takes it.
     */
    private void stopCapture() {
        // The order matters: running is cleared before stop(), so the check after read() sees it;
        // stop() wakes a blocked read(); and join() waits so that release() never runs while the
        // thread reads.
        Capture current = capture;
        if (current == null) {
            return;
        }
        capture = null;
        current.running = false;
        current.interrupt();
        try {
            current.record.stop();
        } catch (IllegalStateException e) {
            Logger.debug(TAG, "stop: " + e.getMessage());
        }
        try {
            current.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        current.record.release();
        // A pending level message would report a level that is no longer updated, so it is
        // dropped.
        if (progressHandler != null) {
            mainHandler.removeCallbacks(progressTask);
        }
    }

    /**
     * Runs on the main thread from Capture's post; the check ignores a report from a capture that
     * was already stopped or replaced.
     */
    private synchronized void captureFailed(Capture failed, String message) {
        if (capture != failed) {
            return;
        }
        stopCapture();
        // The take is kept, so a microphone failure leaves it PAUSED and still able to be saved.
        setState(take != null ? RecorderState.PAUSED : RecorderState.IDLE);
        notifyFailure(message);
    }

    private void setState(final RecorderState newState) {
        // A repeated state posts nothing, so listeners see each change once.
        if (state == newState) {
            return;
        }
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the post runs, not when it was queued, so one
                // unregistered in between hears nothing.
                RecorderListener current = currentListener();
                if (current != null) {
                    current.onStateChanged(newState);
                }
            }
        });
    }

    private void notifySaved(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RecorderListener current = currentListener();
                if (current != null) {
                    current.onSaved(path);
                }
            }
        });
    }

    private void notifyFailure(final String message) {
        Logger.info(TAG, "failure: " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RecorderListener current = currentListener();
                if (current != null) {
                    current.onFailure(message);
                }
            }
        });
    }

    private synchronized RecorderListener currentListener() {
        return listener;
    }

    /**
     * The level of one buffer of samples, on the scale described at LEVEL_FLOOR_DB.
     */
    private static int levelOf(short[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        // Capture calls this only with a count above 0, so there is no division by zero.
        double rms = Math.sqrt(sum / count);
        // An RMS below 1 gives level 0, which also keeps log10 away from 0.
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms);
        // Example: an RMS of 1000 is 60 dB, giving (60 - 30) * 8000 / 60.3, about 3980; full scale
        // 32767 gives 8000, which is clamped to 7999.
        int value = (int) ((db - LEVEL_FLOOR_DB) * 8000 / (LEVEL_TOP_DB - LEVEL_FLOOR_DB));
        return Math.max(0, Math.min(7999, value));
    }

    /**
     * One take: the part file that the encoder writes while recording.
     */
    private static class Take {
        final File dir;
        final File part;
        final OutputStream out;
        final Mp3Encoder encoder;
        /**
         * Set by the capture thread, and read by the saver only after stopCapture() has joined
         * that thread.
         */
        boolean hasSamples;

        Take(File dir) throws IOException {
            this.dir = dir;
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Created in the target directory, so the final renameTo stays within one directory
            // and one filesystem.
            part = File.createTempFile("take", ".part", dir);
            out = new BufferedOutputStream(new FileOutputStream(part));
            encoder = new Mp3Encoder(out);
        }

        /**
         * Completes the file and moves it to target; returns why not, or null.
         */
        String finishTo(File target) {
            try {
                // The encoder is finished before the stream is closed, so its last frames reach
                // the file.
                encoder.finish();
                out.close();
            } catch (IOException e) {
                part.delete();
                return "recording not written: " + e.getMessage();
            }
            // Checked after closing, so an empty take still closes its stream before the part file
            // is deleted.
            if (!hasSamples) {
                part.delete();
                return "nothing was recorded";
            }
            // The old file is removed first so renameTo can take its name; on any failure the part
            // file is deleted and nothing is kept.
            if (target.exists() && !target.delete()) {
                part.delete();
                return "cannot replace " + target;
            }
            if (!part.renameTo(target)) {
                part.delete();
                return "cannot write " + target;
            }
            Logger.info(TAG, "saved " + target + ", " + encoder.durationMillis() + " ms");
            return null;
        }

        void discard() {
            try {
                // The stream is closed without finishing the encoder, since the file is deleted
                // anyway.
                out.close();
            } catch (IOException e) {
                Logger.debug(TAG, "close: " + e.getMessage());
            }
            part.delete();
        }
    }

    /**
     * Reads the microphone and feeds the take's encoder until stopped.
     */
    private class Capture extends Thread {
        final AudioRecord record;
        final Take target;
        /**
         * Cleared by stopCapture() from another thread, hence volatile.
         */
        volatile boolean running = true;

        Capture(AudioRecord record, Take target) {
            super("audio-capture");
            this.record = record;
            this.target = target;
        }

        @Override
        public void run() {
            // Raised to the audio priority so that reads keep up with the microphone's buffer.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // 1024 samples, about 23 ms at 44.1 kHz, per read and per encoder call.
            short[] buffer = new short[1024];
            long started = System.nanoTime();
            long samples = 0;
            String failure = null;
            while (running) {
                int count = record.read(buffer, 0, buffer.length);
                // Once stopCapture() has woken the read, whatever it returned is not encoded.
                if (!running) {
                    break;
                }
                // Negative counts are AudioRecord error codes and end the capture with a failure.
                if (count < 0) {
                    failure = "microphone read failed: " + count;
                    break;
                }
                if (count == 0) {
                    continue;
                }
                level = levelOf(buffer, count);
                try {
                    target.encoder.encode(buffer, 0, count);
                } catch (IOException e) {
                    failure = "recording not written: " + e.getMessage();
                    break;
                }
                target.hasSamples = true;
                samples += count;
                // read() blocks at the pace of the microphone; a source that answers at once
                // is held to that pace here.
                long ahead = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - started) / 1000000;
                // Example: 44100 samples encoded is 1000 ms of sound; if only 900 ms have passed,
                // ahead is 100 and the thread sleeps 100 ms. A lead of 50 ms or less is left
                // alone.
                if (ahead > 50) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        // An interrupt comes from stopCapture(), so the loop ends without
                        // reporting a failure.
                        break;
                    }
                }
            }
            if (failure != null) {
                final String message = failure;
                // Handed to the main thread because the stop that follows joins this thread and so
                // cannot run on it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureFailed(Capture.this, message);
                    }
                });
            }
        }
    }
}
