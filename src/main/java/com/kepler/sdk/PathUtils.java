/*
 * Checks a path before use: null, empty, missing and directory paths all give false.
 */
package com.kepler.sdk;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    /**
     * True when the path names an existing file.
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
