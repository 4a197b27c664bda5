/*
 * Keeps module and host version strings in a preference store named dl_modules_version and
 * compares dotted version numbers. The host version lives under the host_version key: saveHostInfo
 * writes it from a HostInfo, and hasHostVersion reports whether a non-empty value is stored.
 * loadHostInfoFromAssets reads the bundled modules/config.json and parses it into a HostInfo. The
 * initialized flag is held only in memory on this instance.
 */
package com.baidu.dynamicload.utils;

import android.text.TextUtils;

import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.dynamicload.model.HostInfo;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.LogUtil;

import java.io.InputStream;

public class DLVersionUtil {

    private PreferenceUtil prefs = new PreferenceUtil("dl_modules_version");
    private boolean initialized = false;

    /**
     * Writers are synchronized on this instance, but readers are not.
     */
    public synchronized void putVersion(String key, String value) {
        prefs.putString(key, value);
    }

    public String getVersion(String key) {
        return prefs.getString2(key);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public HostInfo loadHostInfoFromAssets() {
        HostInfo hostInfo = null;
        try {
            InputStream is = BaiduTravelApp.getContext().getAssets().open(DLFileUtil.configPath);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            // Bytes are decoded with the platform default charset.
            String str = new String(buffer);
            hostInfo = HostInfo.parse(str);
            LogUtil.e("dynamic_init", "加载assets配置文件成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("dynamic_init", "加载assets配置文件异常");
        }
        // Null when the asset cannot be opened or read, or when parsing throws.
        return hostInfo;
    }

    public boolean hasHostVersion() {
        return !TextUtils.isEmpty(prefs.getString2("host_version"));
    }

    public synchronized void saveHostInfo(HostInfo hostInfo) {
        prefs.putString("host_version", hostInfo.version);
    }

    public String getHostVersion() {
        return prefs.getString2("host_version");
    }

    /**
     * 判断版本号是否为更高版本号 如 1.1.1 判断是否高于1.0.0 1.0.1 判断是否高于 1.0.0
     */
    public static boolean isVersionGreater(String versionRight, String versionLeft) {
        // Returns true only when versionRight is strictly greater than versionLeft.
        String[] vRights = versionRight.split("\\.");
        String[] vLefts = versionLeft.split("\\.");

        // With equal part counts the first differing part decides: for 1.1.1 against 1.0.0 the
        // second part gives 1 > 0, so the result is true, and fully equal versions give false.
        if (vRights.length == vLefts.length) {
            for (int i = 0; i < vRights.length; i++) {
                int result = comparePart(vRights[i], vLefts[i]);
                if (0 < result)
                    return true;
                else if (0 > result)
                    return false;
            }
            return false;
        } else {
            // With different lengths only the shorter part count is compared, index by index.
            String[] vCompares = null;
            boolean isLefter = false;
            if (vRights.length > vLefts.length) {
                vCompares = vLefts;
                isLefter = true;
            } else {
                vCompares = vRights;
                isLefter = false;
            }
            for (int i = 0; i < vCompares.length; i++) {
                int result = comparePart(vRights[i], vLefts[i]);
                if (0 < result) {
                    return true;
                } else if (0 > result) {
                    return false;
                }
            }
            // If the shared parts are all equal, the longer version counts as greater, so 1.0.1
            // against 1.0 gives true and 1.0 against 1.0.1 gives false.
            return isLefter;
        }
    }

    /**
     * Compares as numbers when both parts parse as long, so 10 beats 9; otherwise it falls back to
     * String order, where "10" sorts before "9".
     */
    private static int comparePart(String a, String b) {
        try {
            return Long.valueOf(a).compareTo(Long.valueOf(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
