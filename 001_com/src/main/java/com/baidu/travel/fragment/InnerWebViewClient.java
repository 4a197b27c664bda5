/*
 * Routes the mall web view's navigation and load events back to its MallWebViewFragment. Special
 * panel links either close the activity or open the share dialog. Other URLs are first offered to
 * WebViewProtocol's redirect handlers, and only URLs that neither handler takes are posted to the
 * fragment's handler for loading. Page finishes and load errors are also posted as handler
 * messages, so the fragment's UI changes happen inside its handler.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.LogUtil;

public class InnerWebViewClient extends BaseWebViewClient {
        public InnerWebViewClient(MallWebViewFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        final MallWebViewFragment fragment;



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The back link is matched anywhere in the URL with contains, while the share link is
            // checked through isProtocolUrl.
            if (url.contains("lv://Panel?type=back")) {
                fragment.getActivity().finish();
            } else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=send_to_friend")) {
                // 分享
                fragment.share(fragment.mShareWriting);
            } else {
                // A URL is loaded in the web view only when both redirect checks return false;
                // true from either one means the URL was handled elsewhere.
                if (!WebViewProtocol.redirect(url, fragment.getActivity())) {
                    // 其他类型链接
                    if (!WebViewProtocol.checkExtendRedirect(mActivityRef, view, url)) {
                        // 2: load the url in the web view
                        fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(2, url));
                    }
                }
            }
            // Returning true stops the web view from following the link itself, so an allowed link
            // reaches the web view only through message 2.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 4: page load finished
            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(4,
                    url));
            LogUtil.d("MallWebViewFragment", "onPageFinished ");
            PerformanceTest.stop("MallWebViewFragment");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("MallWebViewFragment", "onReceivedError errorCode : " + errorCode);
            // 3: page load failed
            fragment.mHandler.sendEmptyMessage(3);

        }
    }
