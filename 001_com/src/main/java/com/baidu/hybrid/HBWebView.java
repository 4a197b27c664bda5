/*
 * WebView in which every constructor switches on scripting, DOM storage, database, app cache, file
 * access and geolocation. Long-click handling is replaced by a flag, which disableLongClick turns
 * off.
 */
package com.baidu.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.baidu.travel.util.CompatibilityUtils;

public class HBWebView extends WebView {
    private boolean longClickEnabled = true;

    public HBWebView(Context context) {
        super(context);
        setupWebView();
    }

    public HBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public HBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    public void disableLongClick() {
        longClickEnabled = false;
    }

    /**
     * Shared by all three constructors, so each way of creating the view gets the same settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // 允许脚本访问
        getSettings().setJavaScriptEnabled(true);
        // 允许启用应用程序缓存api
        getSettings().setAppCacheEnabled(true);
        // 滚动条覆盖在内容区域内侧
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 启用地理定位。
        getSettings().setGeolocationEnabled(true);
        // 设置是否启用DOM存储API。默认值为假。
        getSettings().setDomStorageEnabled(true);
        // 设置是否允许WebView使用File访问系统。
        getSettings().setAllowFileAccess(true);
        // 启用数据库存储API。
        getSettings().setDatabaseEnabled(true);

        CompatibilityUtils.removeJSInterface(this);
    }

    /**
     * Never calls super, so the default long-press handling does not run. Returns true while
     * enabled, reporting the long click as consumed, and false after disableLongClick.
     */
    @Override
    public boolean performLongClick() {
        return longClickEnabled;
    }
}
