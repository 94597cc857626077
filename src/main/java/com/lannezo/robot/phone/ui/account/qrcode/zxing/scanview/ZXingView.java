/*
 * Implements the frame decoder with one shared ZXing MultiFormatReader whose hints the mode
 * methods replace. Each frame's luminance plane is wrapped as a source, binarized and read, and
 * frames turned by a quarter turn are tried upright first and then as delivered. setFormats and
 * decode are synchronized on the view, so a mode change on the main thread never swaps the hints
 * in the middle of a decode on the worker thread.
 */
package com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The scan view that reads the preview frames with ZXing. It reads every format ZXing knows
 * until a mode narrows it: QR codes only, or the barcodes printed on products and books
 * (ISBNs are EAN-13).
 */
public class ZXingView extends BaseScanView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with every format and the square frame set by the base class until a mode method
        // is called.
        setFormats(null);
    }

    /**
     * Reads QR codes only, in a square frame.
     */
    public void useQRCodeMode() {
        setFormats(EnumSet.of(BarcodeFormat.QR_CODE));
        // frameWidth is the square's side, so this makes the frame square again.
        setFrameHeight(frameWidth);
    }

    /**
     * Reads one-dimensional product barcodes only, in a frame half as tall as it is wide.
     */
    public void useBarcodeMode() {
        setFormats(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        // Example: a 648 px wide frame gets a height of 324.
        setFrameHeight(frameWidth / 2);
    }

    /**
     * A null collection reads all formats.
     */
    private synchronized void setFormats(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Tells the reader to read byte content in codes as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        reader.setHints(hints);
    }

    /**
     * Reads the luminance plane, first turned upright as the user sees it (a barcode held level
     * on screen lies across the sensor's rows otherwise), then as the sensor gives it.
     */
    @Override
    protected synchronized String decode(byte[] data, int width, int height, int rotation) {
        // A buffer shorter than its luminance plane cannot be read; a 640 x 480 NV21 frame needs
        // at least 307200 bytes, and any chroma bytes after those are ignored.
        if (data.length < width * height) {
            return null;
        }
        if (rotation == 90 || rotation == 270) {
            byte[] upright = rotate(data, width, height, rotation);
            // After a quarter turn the sides swap, so the source is height pixels wide and width
            // pixels tall, and it covers the whole picture.
            String text = read(new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false));
            if (text != null) {
                return text;
            }
        }
        // Rotations of 0 and 180 come straight here, as does a turned frame that held no code.
        return read(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    private String read(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set by setFormats, whereas the reader's plain decode
            // would replace them.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after every attempt, success or not, so one frame's reader state does not
            // carry into the next.
            reader.reset();
        }
    }

    /**
     * The luminance plane of a width x height frame turned clockwise by 90 or 270 degrees; the
     * result is height pixels wide.
     */
    private static byte[] rotate(byte[] data, int width, int height, int rotation) {
        // Only width * height bytes are filled, so the chroma data is dropped.
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                if (rotation == 90) {
                    // Clockwise 90 degrees: (x, y) moves to row x, column height - 1 - y; in a
                    // frame 2 wide and 3 tall, pixel (0, 0) lands at index 0 * 3 + 2 = 2, the top
                    // right.
                    out[x * height + (height - 1 - y)] = data[row + x];
                } else {
                    // 270 degrees: (x, y) moves to row width - 1 - x, column y; in the same frame,
                    // pixel (0, 0) lands at index 1 * 3 + 0 = 3, the bottom left.
                    out[(width - 1 - x) * height + y] = data[row + x];
                }
            }
        }
        return out;
    }
}
