/*
 * Connects WeChat authorization to SAPI web login. The app starts this activity with
 * extra_load_weixin to begin SSO, and WeChat later delivers its response through handleIntent. On
 * a successful authorization response, the returned code and state go to the SapiWebView, which
 * completes the login and reports to the authorization listener. On failure, the activity can
 * launch a fallback login component and then closes.
 */
package com.baidu.travel.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.util.SapiWebViewUtil;
import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private SapiWebView webView;
    private IWXAPI wxApi;
    /**
     * Static so the fallback chosen when SSO starts is still known when the WeChat response
     * arrives in a later instance of this activity.
     */
    static ComponentName fallbackComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_sapi_weixin);
        webView = (SapiWebView) findViewById(R.id.webview_weixin);
        wxApi = WXAPIFactory.createWXAPI(this,
                SapiAccountManager.getInstance().getSapiConfiguration().wxAppID, false);
        // Handles any WeChat request or response carried in the launching intent, which triggers
        // onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
        SapiWebViewUtil.addCustomView(this, webView);
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });

        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        webView.setWeixinHandler(new SapiWebView.WeixinHandler() {
            @Override
            public void handleNotInstall() {
                Toast.makeText(WXEntryActivity.this, "微信未安装", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void handleServerError(String error) {
                Toast.makeText(WXEntryActivity.this, "服务错误", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                // 登录成功后执行此操作
                LogUtil.e("WXEntryActivity", "登录成功");
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onFailed(int resultCode, String message) {
                // 登录失败后执行此操作
                Toast.makeText(WXEntryActivity.this, String.format("登录失败(%d:%s)", resultCode, message),
                        Toast.LENGTH_SHORT).show();
                // On login failure, the user is sent to the fallback component if one was given,
                // before this activity closes.
                if (fallbackComponent != null) {
                    Intent intent = new Intent();
                    intent.setComponent(fallbackComponent);
                    startActivity(intent);
                }
                finish();
            }
        });

        // Only a launch that explicitly asks for it starts SSO; launches by WeChat callbacks skip
        // this and rely on handleIntent.
        if (getIntent().getBooleanExtra("extra_load_weixin", false)) {
            fallbackComponent = getIntent().<ComponentName>getParcelableExtra("extra_login_component");
            webView.loadWeixinSSOLogin();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the response now being
        // handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    //微信发请求到第三方应用时，会回调到该方法
    public void onReq(BaseReq baseReq) {
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    public void onResp(BaseResp baseResp) {
        // response type 1: authorization
        if (1 == baseResp.getType()) {
            // Only a successful authorization response carries usable code and state values; the
            // casts assume that type-1 responses are SendAuth.Resp.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String state = ((SendAuth.Resp) baseResp).state;
                String code = ((SendAuth.Resp) baseResp).code;
                webView.weixinSSOLogin(code, state); //code,state为微信返回的参数
            } else {
                // A cancelled or failed authorization gets the same fallback as a failed web
                // login.
                if (fallbackComponent != null) {
                    Intent intent = new Intent();
                    intent.setComponent(fallbackComponent);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            // Responses of any other type are ignored, and the activity just closes.
            finish();
        }
    }
}
