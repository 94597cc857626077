/*
 * Parses JSON into a class with a shared GsonBuilder, and null or empty input returns null.
 * fromJsonFile reads through FileUtils.readFile, which joins lines without newlines.
 */
package com.lannezo.robot.phone.util;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static GsonBuilder builder = new GsonBuilder();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return builder.create().fromJson(json, cls);
    }

    public static <T> T fromJsonFile(String filename, Class<T> cls) {
        return fromJson(FileUtils.readFile(filename), cls);
    }
}
