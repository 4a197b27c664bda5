/*
 * Holds one download URL, joined from RequestHelper.DEFAULT_HOST and a fixed path.
 */
package com.baidu.travel.util;

import com.baidu.travel.net.RequestHelper;

public final class Constants {

    /** The app-market APK that UpdateService.startInstallService downloads, on the app's server. */
    public static final String DEFAULT_SOFT_URL = RequestHelper.DEFAULT_HOST + "soft/appmarket.apk";
}
