package com.baidu.travel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.LogUtil;

/**
 * A one-shot listener that pins a header row's height after its first layout.
 */
class RouteDetailAdapter$HeaderRow$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final RouteDetailAdapter$HeaderRow row;
    final View view;

    RouteDetailAdapter$HeaderRow$1(final RouteDetailAdapter$HeaderRow row, final View view) {
        super();
        this.row = row;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first so later layout passes do not run it again.
        CompatibilityUtils.removeOnGlobalLayoutListener(this.view.getViewTreeObserver(), this);
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        // fix a wrap_content height to the measured height
        if (layoutParams.height == -2) {
            layoutParams.height = this.view.getHeight();
            this.view.setLayoutParams(layoutParams);
        }
        LogUtil.i("routedev", "height: " + this.view.getHeight() + " width:" + this.view.getWidth());
    }
}
