/*
 * Shows an ad page in a web view, taking its address from the "extra_ad_url" intent extra and
 * closing at once when that is missing or empty. For a logged-in user, onCreate appends the uid to
 * the address, then sets the BDUSS cookie only when the address's host matches the app's request
 * host, and then loads it. Both steps share the url field, so the cookie is set for the amended
 * address.
 */
package com.baidu.travel.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.hybrid.HBWebView;
import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.travel.R;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查看广告的页面
 *
 */
public class AdDisplayActivity extends BaseActivity {

    private HBWebView webView;
    private UserManager accountManager;
    private String url;

    private void syncCookies(String url){
    	// createInstance has to run before the CookieSyncManager.getInstance call below, and sync
    	// then makes the cookie available to the web view before loading.
    	CookieSyncManager.createInstance(this);
    	CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        String host = url;
        String cookie = "BDUSS=" + UserManager.getBduss(this);
        cookieManager.setCookie(host, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private void syncCookiesIfLoggedIn(){
        // the session cookie goes to the app's own server only, never to an outside ad host
        if(accountManager.isLoggedIn() && TextUtils.equals(Uri.parse(url).getHost(),
                Uri.parse(RequestHelper.getHostAddress()).getHost())){
            syncCookies(url);
        }
    }

    private void appendUid(){
        try {
            if (!StringUtils.isEmpty(url) && accountManager.isLoggedIn()) {
                StringBuilder newUrl = new StringBuilder(url);
                if(!url.contains("?")){
                    newUrl.append("?");
                }else{
                    newUrl.append("&");
                }
                newUrl.append(URLEncoder.encode("uid", "UTF-8")).append("=");
                newUrl.append(URLEncoder.encode(UserManager.getUid(this), "UTF-8"));
                // url is reassigned only after both encodings succeed, so an encoding exception
                // leaves the old address in place.
                url = newUrl.toString();
            }
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.trackStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.trackStop(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStats.trackDestroy(this);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here leaves webView and accountManager unset.
        if (!setContentViewSafely(R.layout.pure_webview))
            return;

        if(getIntent().getExtras() != null){
            url = getIntent().getStringExtra("extra_ad_url");
        }

        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }

        webView = (HBWebView) findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new BaseWebChromeClient(this));


        webView.setWebViewClient(new AdWebViewClient(this, this));
        // appendUid and syncCookiesIfLoggedIn both read accountManager, so it must be set before
        // they run.
        accountManager = UserManager.getInstance(this);
        appendUid();
        syncCookiesIfLoggedIn();
        webView.loadUrl(url);
    }

}
