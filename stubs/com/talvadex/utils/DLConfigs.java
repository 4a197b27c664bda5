// Stand-in for the dynamic-load framework's settings class (com.talvadex.utils.DLConfigs), outside code that no
// registry serves. ModulesManager calls a(false) before it loads the plugin APKs; the flag is only kept.
package com.talvadex.utils;

public class DLConfigs {

    private static boolean sFlag;

    public static void a(boolean flag) {
        sFlag = flag;
    }
}
