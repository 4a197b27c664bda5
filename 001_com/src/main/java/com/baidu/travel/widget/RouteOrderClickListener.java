/*
 * Click handler for a route in the order card: it opens the route's url in the web view screen.
 */
package com.baidu.travel.widget;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.model.SceneEventModel.RotuesOrderInfo;
import com.baidu.travel.ui.WebViewActivity;

/**
 * A route in the order card (the view's tag) opens its page.
 */
class RouteOrderClickListener implements View.OnClickListener {
    final LiveAndOrderView view;

    RouteOrderClickListener(LiveAndOrderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof RotuesOrderInfo) {
            RotuesOrderInfo info = (RotuesOrderInfo) v.getTag();
            // A tag of another type, or a route with a null or empty url, does nothing.
            if (!TextUtils.isEmpty(info.url)) {
                WebViewActivity.start(view.context, info.url);
            }
        }
    }
}
