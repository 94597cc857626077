/*
 * Keeps one shared settings object, created on first use, that the shop pieces read from. The page
 * URLs are public fields, the menu keys and the order list page are read through getters, and the
 * ignored crash tags through a set lookup.
 */
package com.kepler.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The shop's settings: which entries the "more" menu shows (by key, "1" to "5", see
 * SelectMoreView), the pages those entries open, and the crash tags not to report. The shop sends
 * them; until it has, the menu has no keys and no page is set.
 */
public class SdkConfig {

    private static SdkConfig instance;

    public String historyUrl;
    public String searchUrl;
    public String messageUrl;
    private String orderListUrl;
    private String[] selectMoreKeys;
    private final Set<String> ignoredCrashTags = new HashSet<String>();

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public String[] getSelectMoreKeys() {
        return selectMoreKeys;
    }

    public String getOrderListUrl() {
        return orderListUrl;
    }

    public boolean isCrashTagIgnored(String tag) {
        // The set starts empty, so until tags are added no tag is ignored.
        return ignoredCrashTags.contains(tag);
    }
}
