// Stand-in for the update SDK's settings (com.baidu.kirin.KirinConfig). No update server is set until
// KirinAgent.setBaseURL names one; the offline (test) server is this machine.
package com.baidu.kirin;

public class KirinConfig {
    public static boolean DEBUG_MODE = false;
    public static int LOG_LEVEL = android.util.Log.INFO;
    public static String PREURL_OFFLINE = "http://127.0.0.1";
    public static String PREURL = null;
    /** Days between two update queries at start. */
    public static int UPDATE_CTRL_GAP = 1;
}
