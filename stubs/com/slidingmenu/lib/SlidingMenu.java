// Stand-in for the sliding-menu library's SlidingMenu (com.slidingmenu.lib): a menu view behind a content view
// (the project's EnhancedCustomViewAbove) that slides aside to show it. The code names four calls by letters:
// a() toggles the menu, c() and d() show the content, g(mode) sets the touch mode of the content view.
// There is no swiping; shadow and fade are taken, not drawn.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.travel.ui.widget.EnhancedCustomViewAbove;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout behind;
    private final EnhancedCustomViewAbove above;
    /** The same view as above, seen as this package's CustomViewAbove. */
    private final CustomViewAbove aboveBase;
    private boolean menuShowing;
    private int touchModeAbove = TOUCHMODE_MARGIN;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new EnhancedCustomViewAbove(context);
        aboveBase = above;
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public EnhancedCustomViewAbove getAboveView() {
        return above;
    }

    public void setMode(int mode) {
        aboveBase.mode = mode;
    }

    public void setBehindOffsetRes(int resId) {
        aboveBase.behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        above.setSlidingEnabled(enabled);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Toggles the menu. */
    public void a() {
        if (menuShowing) {
            showContent();
        } else {
            behind.setVisibility(View.VISIBLE);
            // The menu opens in one step, while the sliding-menu library animates the slide by
            // default.
            aboveBase.setCurrentItem(0);
            menuShowing = true;
        }
    }

    /** Shows the content. */
    public void c() {
        showContent();
    }

    /** Shows the content. */
    public void d() {
        showContent();
    }

    /** As setTouchModeAbove. */
    public void g(int mode) {
        setTouchModeAbove(mode);
    }

    private void showContent() {
        aboveBase.setCurrentItem(1);
        behind.setVisibility(View.INVISIBLE);
        menuShowing = false;
    }
}
