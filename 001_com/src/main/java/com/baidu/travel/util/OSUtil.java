/*
 * Ends the app's processes. It first looks for a companion process named by the package name plus
 * the R.string.process_travel suffix and kills it if it is running. Then it kills the calling
 * process itself. It relies on BaiduTravelApp.getContext() and on ActivityManager's list of
 * running app processes.
 */
package com.baidu.travel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;

import java.util.List;

public class OSUtil {
    public static void killProcess() {
        Context l_context = BaiduTravelApp.getContext();
        ActivityManager l_activityManager =
                (ActivityManager) l_context.getSystemService(Context.ACTIVITY_SERVICE);

        StringBuilder l_sb = new StringBuilder();
        l_sb.append(l_context.getPackageName());
        l_sb.append(l_context.getString(R.string.process_travel));

        String l_processName = l_sb.toString();

        List<ActivityManager.RunningAppProcessInfo> l_appList =
                l_activityManager.getRunningAppProcesses();

        // Stops at the first process with exactly that name; null entries are skipped.
        for (ActivityManager.RunningAppProcessInfo l_appInfo : l_appList) {
            if (l_appInfo != null) {
                if (l_processName.equals(l_appInfo.processName)) {
                    int l_pid = l_appInfo.pid;
                    android.os.Process.killProcess(l_pid);
                    break;
                }
            }
        }

        LogUtil.d("travel.process", "kill travel process");

        // This comes last because nothing after killProcess on the own pid gets to run.
        int l_myPid = android.os.Process.myPid();
        android.os.Process.killProcess(l_myPid);
    }
}
