/*
 * Shows a loading screen while the account login is confirmed, and closes as soon as the user
 * center reports a login or logout. If the user is logged in with a non-empty cookie and the
 * network is up, it registers for user changes and asks the manager to refresh the account. With
 * no network it shows a toast and closes; otherwise it opens the login page on top. mReshow is set
 * on every pause, so onResume re-checks when the screen returns. On return the account is either
 * refreshed, or the login is reported as cancelled and the screen closes.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.sapi2.activity.LoginActivity;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;

public class LoginningActivity extends BaseActivity implements UserCenterManager.IUserInfoChangedListener {

    private UserCenterManager mUserManager = null;
    /**
     * False on the first onResume, so the check there only runs after a pause, for example after
     * returning from the login page.
     */
    boolean mReshow = false;
    private Handler mDelayHandler = new Handler();

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            setupContentView(R.layout.page_empty_container);
            FriendlyTipsLayout friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
            friendlyTipsLayout.showLoading(true, true, getString(R.string.loginnedloading));
        } catch (Exception e) {
            e.printStackTrace();
            // A layout failure skips the rest of onCreate, leaving mUserManager null and no
            // listener registered.
            return;
        }
        mUserManager = UserCenterManager.getInstance(this);
        // The login flag and a non-empty cookie are both needed; if either is missing, the login
        // page opens instead.
        if (mUserManager != null && mUserManager.isLoginToBaidu() && !SafeUtils.safeStringEmpty(mUserManager.getCurrentCookie())) {
            if (HttpUtils.isNetworkConnected()) {
                mUserManager.addUserChangedListener(this);
                mUserManager.refreshAccountInfo(this);
            } else {
                DialogUtils.showToast(this, R.string.login_failed_2);
                finish();
            }
        } else {
            showLoginPage();
        }

    }

    private void showLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReshow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReshow) {
            if (mUserManager != null && mUserManager.isLoginToBaidu()) {
                // Still logged in: wait for the refreshed account info. Not logged in: the login
                // page was left without logging in, so the manager is told the login was cancelled
                // before closing.
                mUserManager.addUserChangedListener(this);
                mUserManager.refreshAccountInfo(this);
            } else {
                if (mUserManager != null) {
                    mUserManager.notifyLoginCanceled();
                }
                finish();
            }
        }
    }

    @Override
    public void onUserInfoChanged(int state, Bundle data) {
        // Only login and logout events end this screen; any other state is ignored. Pending
        // handler callbacks are dropped before finishing.
        if (state == UserCenterManager.EVENT_LOGIN || state == UserCenterManager.EVENT_LOGOUT) {
            mDelayHandler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so the manager stops calling back into this activity once it
        // is destroyed.
        if (mUserManager != null) {
            mUserManager.removeUserChangedListener(this);
        }
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

}
