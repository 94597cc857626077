// Stand-in for the skin loader library's file helper (the library is not served by any registry).
package skin.loader.core.util;

import android.content.Context;

import java.io.File;

public class SkinFileUtil {

    /**
     * The folder that skin files are downloaded into and loaded from: "skin" in the app's external
     * cache folder, or in its internal cache when there is no external storage. Made when missing.
     */
    public static String getSkinDir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File dir = new File(cache, "skin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
