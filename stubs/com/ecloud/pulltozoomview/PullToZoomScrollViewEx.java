// Stand-in for the pull-to-zoom library's PullToZoomScrollViewEx (com.ecloud.pulltozoomview): a ScrollView whose top
// holds the zoom header (zoom view with the header view over it) above the content view; a(width, height) sizes
// the header. It tells its OnScrollChangeListener of each scroll.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    public interface OnScrollChangeListener {
        void onScrollChange(int x, int y, int oldX, int oldY);
    }

    private LinearLayout container;
    private View contentView;
    private OnScrollChangeListener scrollChangeListener;

    public PullToZoomScrollViewEx(Context context) {
        super(context);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        ScrollView scroll = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChange(l, t, oldl, oldt);
                }
            }
        };
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(headerContainer);
        scroll.addView(container);
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return rootView.getScrollY() == 0;
    }

    @Override
    protected ViewGroup.LayoutParams newHeaderLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            container.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            container.addView(view);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }
}
