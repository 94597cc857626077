/*
 * Encodes a bitmap as PNG bytes in memory, optionally recycling it once encoding is done.
 */
package com.lannezo.robot.sdk.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] toPngBytes(Bitmap src, boolean isRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Recycling comes after compress, once the bytes are in the stream; callers must not touch
        // the bitmap afterwards.
        if (isRecycle)
            src.recycle();
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }


}
