/*
 * Extends ViewPager so that several pages can show at once and the direction of the last swipe is
 * recorded. onMeasure first caps its own size to the optional max width and height, then calls
 * onMeasurePage. While mNeedsMeasurePage is set, onMeasurePage compares the first page's width
 * with a reference view inside it and derives the page margin and offscreen limit from them. The
 * flag is raised by onSizeChanged and setMatchChildWidth, and cleared once that setup succeeds.
 * dispatchTouchEvent compares down and up X positions for slidingRight and slidingLeft.
 */
package com.baidu.travel.ui.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;

/**
 * 可同时显示多页、并记录滑动方向的ViewPager
 */
public class MultiViewPager extends ViewPager {
    /**
     * Base margin in dp, scaled by density only on screens of density 3.0 or more.
     */
    private static final int PAGE_MARGIN_OFFSETS = 13;
    private boolean mNeedsMeasurePage;
    private int mMatchWidthChildResId;
    /**
     * A negative limit means no cap; constrainTo ignores that dimension.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;
    private float downX = 0;
    private boolean toRight;
    private boolean toLeft;
    private static final String TAG = "MultiViewPager";

    public MultiViewPager(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads XML attributes and turns off child clipping; the one-argument
     * form keeps no caps and no reference child until the setters are called.
     */
    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Shrinks size in place, never enlarges it, e.g. size (1080,1920) with max (600,-1) becomes
     * (600,1920).
     */
    private static void constrainTo(Point size, Point max) {
        if ((max.x >= 0) && (size.x > max.x))
            size.x = max.x;
        if ((max.y >= 0) && (size.y > max.y))
            size.y = max.y;
    }

    private void init(Context context, AttributeSet attrs) {
        setClipChildren(false);
        
        // Reads the first three attributes of the MultiViewPager styleable by index, so their
        // order in the styleable must match.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiViewPager);
        setMaxWidth(a.getDimensionPixelSize(0, -1));
        setMaxHeight(a.getDimensionPixelSize(1, -1));
        setMatchChildWidth(a.getResourceId(2, 0));
        a.recycle();
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point measuredSize = new Point(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        // Once either cap is set, both specs become EXACTLY, so the uncapped dimension is also
        // forced to its full spec size.
        if ((mMaxWidth >= 0) || (mMaxHeight >= 0)) {
            constrainTo(measuredSize, new Point(mMaxWidth, mMaxHeight));
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredSize.x, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredSize.y, View.MeasureSpec.EXACTLY);
        }
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the page setup below uses the already constrained specs.
        onMeasurePage(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onMeasurePage(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.mNeedsMeasurePage) {
            return;
        }
        
        // A resource id of 0 means no reference view, so the flag is cleared and nothing is
        // adjusted.
        if (this.mMatchWidthChildResId == 0) {
            this.mNeedsMeasurePage = false;
            return;
        }
        
        if (getChildCount() <= 0) {
            return;
        }

        View firstChild = getChildAt(0);
        // Only page 0 is measured, using the pager's own specs, so all pages are assumed to share
        // its layout.
        firstChild.measure(widthMeasureSpec, heightMeasureSpec);

        int firstChildWidth = firstChild.getMeasuredWidth();
        View referenceChild = firstChild.findViewById(this.mMatchWidthChildResId);
        
        if(referenceChild == null){
            // The exception is thrown only to print a stack trace; the flag stays set, so the
            // lookup repeats on every later measure.
            try {
                throw new NullPointerException(
                        "MatchWithChildResId did not find that ID in the first fragment of the ViewPager; is that view defined in the child view's layout? Note that MultiViewPager only measures the child for index 0.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{

            int referenceChildWidth = referenceChild.getMeasuredWidth();
    
            // The reference view has not been laid out yet; the flag stays set so a later pass
            // retries.
            if (referenceChildWidth <= 0) {
                return;
            }
            
            this.mNeedsMeasurePage = false;
    
            // Example: first child 1080 px and reference 900 px give a margin of 180; at density
            // 3.0 the page margin is 13*3-180 = -141. Below 3.0 it is 10-180 = -170. The negative
            // margin pulls neighbouring pages into view.
            int margin = firstChildWidth - referenceChildWidth;
            float density = getResources().getDisplayMetrics().density;
            if (density >= 3.0f) {
                setPageMargin((int) (PAGE_MARGIN_OFFSETS * density - margin));
            } else
                setPageMargin(-margin + 10);
    
            // With 1080 and 900 this is ceil(1.2)+1 = 3, so enough neighbours stay attached to
            // fill the visible width.
            setOffscreenPageLimit((int) Math.ceil((float) firstChildWidth / referenceChildWidth) + 1);
    
            // Layout is requested again so the new margin takes effect.
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the widths, so the margin is recomputed at the next measure.
        this.mNeedsMeasurePage = true;
    }
    
    /**
     * The id is set only when it differs, so setting the same id again does not trigger another
     * remeasure.
     */
    public void setMatchChildWidth(int matchWidthChildResId) {
        if (this.mMatchWidthChildResId != matchWidthChildResId) {
            this.mMatchWidthChildResId = matchWidthChildResId;
            this.mNeedsMeasurePage = true;
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The direction is recorded here, before the ViewPager or its children handle the event. A
     * gesture whose up X is greater than its down X counts as right, a smaller one as left, and an
     * equal one clears both.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float mx;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
               
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mx = ev.getX();
                if (mx - downX > 0) { 
                    toRight = true;
                    toLeft = false;
                    LogUtil.i(TAG, "toRight=" + toRight + ",toLeft=" + toLeft);
                   
                } else if (mx - downX < 0) { 
                   
                    toLeft = true;
                    toRight = false;
                    LogUtil.i(TAG, "toLeft=" + toLeft + ",toRight=" + toRight);
                } else {
                    
                    toRight = false;
                    toLeft = false;
                }
                
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the direction of the last finished gesture; it stays unchanged until the next
     * ACTION_UP.
     */
    boolean slidingRight() {
        LogUtil.i(TAG, "toRight=" + toRight);
        return toRight;
    }

    boolean slidingLeft() {
        LogUtil.i(TAG, "toLeft=" + toLeft);
        return toLeft;
    }
}
