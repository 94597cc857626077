// Stand-in for SimpleCropView's crop callback (com.isseiaoki:simplecropview, not on Maven Central; the code names it only by this obfuscated name).
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Answer of CropImageView's crop.
 */
public interface b_2 {

    /** Nothing could be cropped (no picture shown). */
    void a();

    /**
     * The cropped picture, the frame it was cut along (in pixels of the shown picture after the
     * rotation) and the rotation in degrees (0, 90, 180 or 270).
     */
    void a(Bitmap cropped, RectF frame, float angle);
}
