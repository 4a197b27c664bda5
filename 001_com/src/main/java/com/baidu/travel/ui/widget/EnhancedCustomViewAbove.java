/*
 * Extends the sliding menu's content view so that, when scaling is on, the content shrinks about
 * its centre as the menu opens and stops short of the screen edge, leaving a thumbnail strip
 * visible. Scaling needs both setScaleAnimationEnabled(true) and setScaleRatio, because the
 * transformer only exists after setScaleRatio. The setters return this for chaining.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.slidingmenu.lib.CustomViewAbove;
import com.slidingmenu.lib.SlidingMenu;

public class EnhancedCustomViewAbove extends com.slidingmenu.lib.CustomViewAbove {

    private boolean mScaleAnimatonEnable;
    private SlidingMenu.CanvasTransformer mScaledTransformer;
    private int mContentThumbnailWidth;
    float mScaleRatio;

    public EnhancedCustomViewAbove(Context context) {
        super(context);
    }

    public EnhancedCustomViewAbove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedCustomViewAbove(Context context, AttributeSet attrs, boolean child) {
        super(context, attrs, child);
    }

    public EnhancedCustomViewAbove setScaleAnimationEnabled(boolean enable) {
        mScaleAnimatonEnable = enable;
        return this;
    }

    public EnhancedCustomViewAbove setContentThumbnailWidth(int width) {
        // The width is given in dp and stored in pixels; for example, 60 dp becomes 120 px at
        // density 2.0.
        mContentThumbnailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, getResources().getDisplayMetrics());
        return this;
    }

    public EnhancedCustomViewAbove setScaleRatio(final float ratio) {
        mScaleRatio = ratio;
        mScaledTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // With ratio 0.2, fully open (1.0) draws at 80% size and closed (0) draws at full
                // size.
                float scaleFactor = 1 - (mScaleRatio * percentOpen);

                canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isScaleEnabled()) {
            // Save and restore keep the scale from affecting anything drawn after the children.
            canvas.save();

            mScaledTransformer.transformCanvas(canvas, getPercentOpen());
            super.dispatchDraw(canvas);

            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scaling, sliding is switched off around the parent's scroll and switched back on
        // only if it was on before.
        boolean slidingEnabled = isSlidingEnabled();

        if (isScaleEnabled() && slidingEnabled) {
            setSlidingEnabled(false);
        }

        super.scrollTo(x, y);

        if (isScaleEnabled() && slidingEnabled) {
            setSlidingEnabled(true);
        }
    }

    @Override
    public int getDestScrollX(int page) {
        int scrollX = super.getDestScrollX(page);
        if (isScaleEnabled()) {
            // Caps the scroll at screen width minus thumbnail width; for example, 1080 - 120 = 960
            // px, so 120 px of content stays on screen.
            int maxOffset = getResources().getDisplayMetrics().widthPixels - mContentThumbnailWidth;
            return Math.min(maxOffset, scrollX);
        } else {
            return scrollX;
        }
    }

    private boolean isScaleEnabled() {
        return mScaleAnimatonEnable && mScaledTransformer != null;
    }
}
