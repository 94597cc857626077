// Stand-in for SimpleCropView's file helper (com.isseiaoki:simplecropview, not on Maven Central; the code names it only by this obfuscated name).
package com.isseiaoki.simplecropview.c;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where cropped pictures are written, and the writer.
 */
public class b_2 {

    /** The folder of cropped pictures, on the external storage. */
    public static final File c = new File(Environment.getExternalStorageDirectory(), "crop");

    /**
     * Writes bitmap as a JPEG of the given quality (0-100) to c/name.jpg and gives back the path.
     * The path comes back even when the write failed; the file is then missing or empty.
     */
    public static String a(Bitmap bitmap, String name, int quality) {
        File file = new File(c, name + ".jpg");
        c.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.w("CropFiles", "cannot write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }
}
