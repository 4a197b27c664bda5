/*
 * Hides the mall fragment's loading tip as soon as the page is partly loaded, instead of waiting
 * for the load to finish.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.hybrid.BaseWebChromeClient;

class MyWebChromeClient extends BaseWebChromeClient{
        public MyWebChromeClient(MallWebViewFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }


        final MallWebViewFragment fragment;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView progress runs from 0 to 100, and past 30 the tip is hidden. The mLoading
            // check means this happens once per load rather than on every later progress step.
            if (newProgress > 30) { // Magic number:)
                // stop animation
                if (fragment.mLoading) {
                    fragment.mLoading = false;
                    fragment.showLoading(false);
                }
            }
        }
    }
