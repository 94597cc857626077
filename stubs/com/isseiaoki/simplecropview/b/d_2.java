// Stand-in for SimpleCropView's save callback (com.isseiaoki:simplecropview, not on Maven Central; the code names it only by this obfuscated name).
package com.isseiaoki.simplecropview.b;

import android.net.Uri;

/**
 * Answer of CropImageView's save of the cropped picture.
 */
public interface d_2 {

    /** The cropped picture could not be written. */
    void a();

    /** The cropped picture was written to outputUri. */
    void a(Uri outputUri);
}
