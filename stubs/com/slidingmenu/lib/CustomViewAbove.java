// Stand-in for the sliding-menu library's CustomViewAbove (com.slidingmenu.lib): the content layer of a SlidingMenu.
// It slides aside by scrolling its content, which uncovers the menu behind it.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

    private boolean slidingEnabled = true;
    int mode = SlidingMenu.LEFT;
    int behindOffset;

    public CustomViewAbove(Context context) {
        super(context);
    }

    public CustomViewAbove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewAbove(Context context, AttributeSet attrs, boolean child) {
        super(context, attrs);
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    int getBehindWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /** The scroll of a page: 0 shows the menu, 1 the content. */
    public int getDestScrollX(int page) {
        if (page != 0) {
            return 0;
        }
        return mode == SlidingMenu.RIGHT ? getBehindWidth() : -getBehindWidth();
    }

    /** How far the menu is open, from 0 to 1. */
    public float getPercentOpen() {
        int width = getBehindWidth();
        return width == 0 ? 0f : Math.min(1f, Math.abs(getScrollX()) / (float) width);
    }

    void setCurrentItem(int page) {
        // The content jumps at once, while the sliding-menu library smooth-scrolls to the page
        // once the view is laid out.
        scrollTo(getDestScrollX(page), 0);
        invalidate();
    }
}
