/*
 * Converts between objects and JSON with a Gson built on each call. Files are read through IoUtils
 * as UTF-8 and written with overwrite.
 */
package com.lannezo.robot.phone.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lannezo.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class JsonHelper {
    public static <T> T fromJsonFile(File file, Class<T> cls) throws FileNotFoundException {
        return fromJsonSafe(IoUtils.readFileToString(file), cls);
    }

    /**
     * Parse failures are logged together with the offending text and return null instead of
     * throwing.
     */
    public static <T> T fromJsonSafe(String text, Class<T> cls) {
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(text, cls);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("jsonTricks", "get obj error ... the json is " + text + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a Type so that generic targets can be parsed; unlike fromJsonSafe, parse errors
     * propagate to the caller.
     */
    public static <T> T fromJson(String json, Type type) {
        return new GsonBuilder().create().fromJson(json, type);
    }

    public static String toJson(Object data) {
        // A null object becomes an empty string, so saveJson then writes an empty file.
        if (data == null) {
            return "";
        }
        return new GsonBuilder().create().toJson(data);
    }

    public static void saveJson(Object obj, File file) {
        String json = toJson(obj);
        Logger.debug("loadJsonObj", json);
        IoUtils.writeString(json, file, true);
    }
}
