/*
 * Runs Weibo SSO authorization as soon as it is created and finishes when that ends. A valid token
 * is written through AccessTokenKeeper and announced by a weibo_oauth_callback broadcast with
 * weibo_code 5. An invalid token shows an error toast, and an exception or a cancel only closes
 * the activity. onActivityResult forwards results to the SsoHandler so that the SSO reply reaches
 * the listener.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.R;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.util.AccessTokenKeeper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.UARecorderUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBAuthActivity extends BaseActivity {
    public static final String TAG = "WBAuthActivity";

    private WeiboAuth mWeiboAuth;
    private SsoHandler mSsoHandler;
    /**
     * Each branch of the listener ends by finishing the activity.
     */
    private WeiboAuthListener mWbAuthListener = new WeiboAuthListener() {
        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.i(TAG, e.toString());
            finish();
        }

        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            // The token is written and broadcast only when it parses to a non-null token with a
            // valid session.
            if (null != token && token.isSessionValid()) {
                writeToken(WBAuthActivity.this, token);
                Intent intent = new Intent();
                intent.putExtra("weibo_code", 5);
                intent.setAction("weibo_oauth_callback");
                sendBroadcast(intent);
            } else {
                String code = bundle.getString("code");
                DialogUtils.showToastOnUIThread(R.string.weibo_oauth_error, WBAuthActivity.this);
            }
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    public static void start(Context context, ShareEntity params) {
        Intent intent = new Intent(context, WBAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout setup throws, onCreate returns before authorization starts.
        try {
            setupContentView(R.layout.activity_for_webview);
        } catch (Exception e) {
            return;
        }
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://travel.example", "");
        mSsoHandler = new SsoHandler(WBAuthActivity.this, mWeiboAuth);
        // The outcome arrives in mWbAuthListener, by way of authorizeCallBack in onActivityResult.
        mSsoHandler.authorize(mWbAuthListener);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Stores the token through AccessTokenKeeper under the given context.
     */
    public void writeToken(Context context, Oauth2AccessToken token) {
        AccessTokenKeeper.writeAccessToken(context, token);
    }

}
