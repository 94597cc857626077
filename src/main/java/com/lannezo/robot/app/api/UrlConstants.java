/*
 * Builds the API endpoint addresses as interface constants, which are implicitly public static
 * final and computed once when the interface is initialized. Every main endpoint is apiRoot plus a
 * segment, and apiRoot is the EnvironmentConfig base URL plus /robotapp/. The environment setting
 * in force at first use therefore fixes all of them.
 */
package com.lannezo.robot.app.api;

import com.lannezo.robot.phone.util.EnvironmentConfig;

public interface UrlConstants {
    String baseHost = EnvironmentConfig.getBaseUrl();
    String apiRoot = baseHost + "/robotapp/";
    String accountUrl = apiRoot + "account";
    String myUrl = apiRoot + "my";
    String userGuideUrl = apiRoot + "user_guide.html";
    String bindUrl = apiRoot + "bind.html";
    String resetWifiUrl = apiRoot + "resetwifi.html";

    String bookshelfUrl = apiRoot + "bookshelf";
    String pushUrl = apiRoot + "push";
    String shareUrl = apiRoot + "share";
    String audioUrl = apiRoot + "audio";
    String systemUrl = apiRoot + "system";
    String logUrl = apiRoot + "log";
    String queryUrl = apiRoot + "query";
    String fileUrl = apiRoot + "file";
    String scratchUrl = apiRoot + "scratch";
    String ecUrl = apiRoot + "ec";
    String tingtingUrl = apiRoot + "tingting";
    String huibenhouseUrl = apiRoot + "huibenhouse";
    String teacherUrl = apiRoot + "teacher";

    interface ServerUrls {
        /**
         * Each nested interface is initialized separately, on first use of its own fields. The
         * value handed to getServerUrl depends on isRelease.
         */
        String apiHost = EnvironmentConfig.getServerUrl(EnvironmentConfig.isRelease()?"http://prod.robotapp.example":"http://server.robotapp.example");
        String tokenUrl = apiHost + "/Token/";
        String planPageUrl = apiHost + "/planPage/";
        String pageTokenUrl = apiHost + "/pageToken/";

        String startingLineUrl = apiHost + "/static/startingline.html";
        String shareFreeBookUrl = apiHost + "/static/shareFreeBook.html";
    }

    interface SearchServerUrls{
        /**
         * Chooses by isDev rather than isRelease, so any build that is not dev, release included,
         * gets the second host here.
         */
        String searchHost = EnvironmentConfig.getServerUrl(EnvironmentConfig.isDev()?"http://192.168.199.224:8083":"http://203.0.113.12:8083");
        String searchUrl = searchHost + "/search/";
    }
}
