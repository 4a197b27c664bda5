/*
 * Holds static web settings: a shared mutable map from page id to address, which starts empty
 * here, and the enum of order-service modules.
 */
package com.baidu.travel.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Web addresses: the modules of the order service and the customized pages.
 */
public final class WebConfig {

    /** Page addresses by page id; an address without "http:" is relative to the page server. */
    public static final Map<Integer, String> URLS = new HashMap<Integer, String>();

    /** Modules of the order service, appended to the host address. */
    public enum BDMap {
        /**
         * Each constant carries the path segment that getBdModule returns.
         */
        BD_SCOPE("scope");

        private final String mBdModule;

        BDMap(String bdModule) {
            mBdModule = bdModule;
        }

        public String getBdModule() {
            return mBdModule;
        }
    }

    private WebConfig() {
    }
}
