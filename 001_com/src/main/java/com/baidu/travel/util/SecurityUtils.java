/*
 * Runs the app's certificate check through CertVerifier and handles the outcome. verify passes the
 * result to the caller's ResultListener, and on failure it also brings MainActivity forward with
 * SECURITY_ERROR set. popupAlertDialog shows a dialog naming the app. Its confirm button opens a
 * download page through ACTION_VIEW and then finishes the activity; its cancel button only
 * finishes it. goHome, killMyself and downloadBaiduTravel are package-private helpers for these
 * flows.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.bdcvf.CertVerifier.ResultListener;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;

/**
 * Security assurance
 */
public class SecurityUtils {
    private static final String TAG = "SecurityUtils";
    
    public static void verify(final Context context, final ResultListener listener, boolean upload) {
        boolean isDebugMode = isDebugMode(context);
        
        // Success is reported at once, without verifying, only when isDebugMode holds and upload
        // is false; otherwise the verifier runs.
        if (isDebugMode && !upload) {
            if (listener != null) {
                listener.onVerifyOK();
            }
        } else {
            try {
                // Wraps the caller's listener so it hears both outcomes; that listener may be
                // null.
                CertVerifier.a().a(context, new ResultListener() {

                    @Override
                    public void onVerifyFail(int errorCode) {
                        LogUtil.e(TAG, "Verify failed ");
                        if (listener != null) {
                            listener.onVerifyFail(errorCode);
                        }
                        // Runs after the caller's onVerifyFail, so the caller sees the error code
                        // before MainActivity starts.
                        goHome(context);
                    }

                    @Override
                    public void onVerifyOK() {
                        LogUtil.d(TAG, "Verify OK ");
                        if (listener != null) {
                            listener.onVerifyOK();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.d(TAG, "Verify exception");
                if (listener != null) {
                    listener.onVerifyOK();
                }
            }
        }
    }
    

    private static boolean isDebugMode(final Context context) {
        return false;
    }

    private static String getVerifyCode(final Context context) {
        String code = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            code = (String) appInfo.metaData.get("BaiduMobAd_STAT_ID");
        } catch (Exception e) {
        }
        return code;
    }
    
    /**
     * Only finishes the given activity; the process keeps running.
     */
    static void killMyself(final Activity activity) {
        activity.finish();
    }
    
    static void goHome(final Context context) {
        // Starts MainActivity with the SECURITY_ERROR extra set to true.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.SECURITY_ERROR, true);
        // clear the activities above the main activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
   
    public static void popupAlertDialog(final Activity activity) {
        if (activity != null) {
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The download page is opened before finishing, so it is launched from a
                    // still-live activity.
                    downloadBaiduTravel(activity);
                    killMyself(activity);
                }
            };
            
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    killMyself(activity);
                }
            };
            
            // The message is the security_error_hint_head string followed by the app's own label
            // from its ApplicationInfo, and the dialog uses the app icon.
            StringBuilder message = new StringBuilder();
            message.append(activity.getResources().getString(R.string.security_error_hint_head));
            message.append(activity.getResources().getString(activity.getApplicationInfo().labelRes));
            
            DialogUtils.getIconQueryDialogEx(activity, 
                    message.toString(),
                    activity.getResources().getString(R.string.security_error_hint_rear), 
                    activity.getApplicationInfo().icon, ok, cancel, true).show();
        }
    }
    
    static void downloadBaiduTravel(final Activity activity) {
        // ACTION_VIEW with an http URI lets the system pick a handler such as a browser; if none
        // exists, startActivity throws ActivityNotFoundException.
        Intent travelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://travel.example/app/download"));
        activity.startActivity(travelIntent);
    }
    
}
