package com.lannezo.robot.phone.business.database;

import com.lannezo.robot.phone.util.EnvironmentConfig;

public interface ServerEndpoints {

    public static interface ApiUrls {
        /**
         * Dev builds use the LAN address; the huidu.server setting (EnvironmentConfig) replaces
         * either. SEARCH_URL is always BASE_URL followed by "/search/".
         */
        public static final String BASE_URL = EnvironmentConfig.getServerUrl(EnvironmentConfig.isDev() ? "http://192.168.199.224:8083" : "http://203.0.113.10:8083");
        public static final String SEARCH_URL = (BASE_URL + "/search/");
    }
}
