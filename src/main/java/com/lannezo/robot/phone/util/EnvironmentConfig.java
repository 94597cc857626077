package com.lannezo.robot.phone.util;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.util.Logger;

/**
 * The build type and the server addresses, both read from settings (Java system properties):
 * <ul>
 * <li>{@code huidu.buildType}: "release", "dev" or any other build type; "debug" when unset.</li>
 * <li>{@code huidu.server}: scheme, host and port (for example "http://127.0.0.1:8080") that
 * replace those of every server address the code names. When unset the named addresses are used
 * as they are.</li>
 * </ul>
 * Both are read when an address is built; UrlConstants and ServerEndpoints build theirs once, when
 * their class loads, so the settings must be in place before that.
 */
public class EnvironmentConfig {

    public static final String SERVER_PROPERTY = "huidu.server";
    public static final String BUILD_TYPE_PROPERTY = "huidu.buildType";

    private static final String RELEASE_BASE_URL = "https://prod.robotapp.example";
    private static final String TEST_BASE_URL = "https://server.robotapp.example";

    public static String getBuildType() {
        return System.getProperty(BUILD_TYPE_PROPERTY, "debug");
    }

    public static boolean isRelease() {
        return "release".equals(getBuildType());
    }

    public static boolean isDev() {
        return "dev".equals(getBuildType());
    }

    /**
     * The environment the app reports itself in (Request.channelid, statistics): its build type.
     */
    public static String getEnvironment(Context context) {
        return getBuildType();
    }

    /**
     * Logs text with the build type it was seen in, and gives it back.
     */
    public static String log(String text) {
        Logger.debug("EnvironmentConfig", getBuildType() + ": " + text);
        return text;
    }

    /**
     * Root of the API (UrlConstants appends "/robotapp/..."): the release or the test server.
     */
    public static String getBaseUrl() {
        return getServerUrl(isRelease() ? RELEASE_BASE_URL : TEST_BASE_URL);
    }

    /**
     * defaultUrl with its scheme, host and port replaced by the huidu.server setting, path kept:
     * with the setting "http://127.0.0.1:8080", "http://203.0.113.10:8083/search/" becomes
     * "http://127.0.0.1:8080/search/". Without the setting defaultUrl is returned unchanged.
     */
    public static String getServerUrl(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || defaultUrl == null) {
            return defaultUrl;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = defaultUrl.indexOf("://");
        if (hostStart < 0) {
            return defaultUrl;
        }
        int pathStart = defaultUrl.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : defaultUrl.substring(pathStart));
    }
}
