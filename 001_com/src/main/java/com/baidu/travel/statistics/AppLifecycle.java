/*
 * Static flags with no locking.
 */
package com.baidu.travel.statistics;

/**
 * Whether a screen of the app is in front, and the last destination page left.
 */
public class AppLifecycle {

    private static boolean sInFront;
    private static String sLastSceneExited;

    /** A screen came to the front. */
    public static void onAppResumed() {
        sInFront = true;
    }

    /**
     * Whether the user leaving the current screen may leave the app: true while a screen is in
     * front, and the next check is due.
     */
    public static boolean isLeavingApp() {
        // Reading clears the flag: after onAppResumed the first call gives true and each later
        // call gives false until the next resume.
        boolean leaving = sInFront;
        sInFront = false;
        return leaving;
    }

    /**
     * Keeps only the latest id; each call overwrites the last.
     */
    public static void onSceneExit(String sceneId) {
        sLastSceneExited = sceneId;
    }

}
