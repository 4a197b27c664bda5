/*
 * Receives the Weibo SDK's login result for ShareSettingsActivity: a completed login becomes a
 * process-wide access token, an SDK error becomes a toast, and a cancel does nothing.
 */
package com.baidu.travel.ui;

import android.os.Bundle;

import com.baidu.travel.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博认证结果：成功时保存令牌（绑定状态由设置页重新读取），失败时提示。
 */
class SinaAuthListener implements WeiboAuthListener {
    final ShareSettingsActivity settingsActivity;

    public SinaAuthListener(ShareSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        // expires_in is treated as seconds and turned into an absolute expiry in milliseconds; for
        // example, 86400 at time T gives T + 86,400,000.
        long expiresIn = Long.parseLong(values.getString("expires_in"));
        // Weibo.accessToken is static, so every later SDK call in the process sees this token.
        Weibo.accessToken = new Oauth2AccessToken(token, System.currentTimeMillis() + expiresIn * 1000L);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        settingsActivity.showToast(settingsActivity.getString(R.string.auth_weibo_failed));
    }

    @Override
    public void onCancel() {
    }
}
