/*
 * Lays a coloured view the size of the status bar over the window's decor view, after the status
 * bar has been made translucent, so the bar colour can fade without touching the content.
 * setImmerseTheme is the only way to build a manager. It must run after the content view is set,
 * because it changes the first child of android.R.id.content. Callers keep the returned manager,
 * which may be null, and use it to set the alpha and read the height.
 */
package com.baidu.travel.activity.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Draws a coloured view behind a translucent status bar, so the main screen can run under it
 * (immersive theme, API 19 and up). The fragments fade it in and out with setStatusBarAlpha as
 * their title bars scroll, and move their title bars down by getStatusBarHeight.
 */
public class SystemBarTintManager {

    private final View statusBarView;
    private final int statusBarHeight;

    private SystemBarTintManager(Activity activity, int colorRes) {
        statusBarHeight = readStatusBarHeight(activity.getResources());
        statusBarView = new View(activity);
        // The view is exactly as tall as the system status bar and pinned to the top by
        // FrameLayout gravity. Because it is added last, it is drawn over the area that the
        // translucent bar shows through.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView);
    }

    /**
     * Makes the status bar translucent and puts a bar of the given colour under it. Returns null
     * below API 19, where the status bar can't be translucent. When fitSystemWindows is true the
     * content keeps its place below the status bar; otherwise it runs under it.
     */
    public static SystemBarTintManager setImmerseTheme(Activity activity, int colorRes, boolean fitSystemWindows) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only the first child of the content is changed. If no content view has been set yet,
        // nothing changes.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
        return new SystemBarTintManager(activity, colorRes);
    }

    /**
     * 0 hides the bar behind the status bar, 1 shows it fully.
     */
    public void setStatusBarAlpha(float alpha) {
        statusBarView.setAlpha(alpha);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    private static int readStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's own dimension. If that resource is missing the height is 0, so the
        // tint view is invisible and title bars are shifted by nothing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
