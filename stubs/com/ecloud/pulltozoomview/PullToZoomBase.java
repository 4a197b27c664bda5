// Stand-in for the pull-to-zoom library's PullToZoomBase (com.ecloud.pulltozoomview): a scrolling view with a
// header whose zoom view grows while the user pulls down at the top and goes back on release.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    protected final T rootView;
    protected final FrameLayout headerContainer;
    protected View zoomView;
    protected View headerView;
    protected int headerHeight;
    private boolean zoomEnabled = true;
    /**
     * The parallax flag is only stored in this stub. In the library, when it is set, the header
     * shifts by part of the scrolled distance as the content scrolls.
     */
    private boolean parallax = true;
    private boolean zooming;
    private float startY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        rootView = createRootView(context, attrs);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** Whether the root view is scrolled to its top, so a pull down zooms. */
    protected abstract boolean isReadyForPullStart();

    public T getPullRootView() {
        return rootView;
    }

    public View getZoomView() {
        return zoomView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            headerContainer.addView(view, 0);
        }
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            headerContainer.addView(view);
        }
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isParallax() {
        return parallax;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    /** Sets the header's width and height in pixels. */
    public void a(int width, int height) {
        headerHeight = height;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            lp = newHeaderLayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        headerContainer.setLayoutParams(lp);
    }

    protected abstract ViewGroup.LayoutParams newHeaderLayoutParams(int width, int height);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!zoomEnabled || zoomView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart() && event.getY() - startY > 0) {
                    zooming = true;
                }
                break;
            default:
                break;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zooming) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(headerHeight + (int) Math.max(0, (event.getY() - startY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                // On release or cancel, the header jumps straight back to headerHeight here. The
                // library animates it back over a short time.
                setHeaderHeight(headerHeight);
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp != null && headerHeight > 0) {
            lp.height = height;
            headerContainer.setLayoutParams(lp);
        }
    }
}
