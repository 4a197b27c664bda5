/*
 * Collapses a top child by scrolling this layout's own content upward, leaving mPadding pixels of
 * it in view, while a bottom child is sized and stretched to fill the space. The two child ids and
 * the padding come from styled attributes. onFinishInflate resolves the children, onMeasure sizes
 * the bottom one, and onLayout computes the scroll limit mOffset, so both children must exist
 * before the first measure. dispatchTouchEvent takes vertical drags before the children see them
 * and clamps scrollY to 0..mOffset. On release it passes the finger velocity to a Scroller through
 * fling, and computeScroll then steps the scroll each frame.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.baidu.travel.R;

public class ScrollRelativeLayout extends RelativeLayout {

    /**
     * Runs flings started by fling; computeScroll reads its position every frame and a touch down
     * aborts it.
     */
    private Scroller mScroller;

    private View mTopView, mBottomView;

    /**
     * Id of the child that fills the space below the top view; it comes from attribute index 1, or
     * -1 when the attribute is unset.
     */
    private int mBottomHandle;

    /**
     * Id of the collapsible top child; it comes from attribute index 0, or -1 when the attribute
     * is unset.
     */
    private int mTopHandle;

    private boolean mIsBeingDragged;

    private float mLastMotionY;

    private float mLastMotionX;

    private VelocityTracker mVelocityTracker;

    private int mMinimumVelocity;

    private int mMaximumVelocity;

    /**
     * Pixels of the top view still shown when fully collapsed; it is also subtracted from the
     * layout height to size the bottom view.
     */
    private int mPadding;

    private int mTopHeight;

    /**
     * Largest allowed scrollY, equal to the top height minus mPadding; for example, a top of 300
     * and a padding of 100 give 200, so scrollY stays within 0..200.
     */
    private int mOffset;

    /**
     * Copy of the current scroll offset, kept by onScrollChanged and used as the starting point of
     * a fling.
     */
    private int mScrollY;

    private int mScrollX;

    /**
     * Lets a downward drag scroll back once scrollY has reached mOffset; each touch down sets it,
     * each up clears it, and setScrollDown can change it between them.
     */
    private boolean mEnableScrollDown;

    /**
     * Gates all drag scrolling in dispatchTouchEvent; flings already running are not affected.
     */
    private boolean mScrollable = true;

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollRelativeLayout();

        // The three values are read by position in the ScrollRelativeLayout styleable: top id,
        // bottom id, then padding in pixels.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ScrollRelativeLayout, 0, 0);
        try {
            mTopHandle = typedArray.getResourceId(0, -1);
            mBottomHandle = typedArray.getResourceId(1, -1);
            mPadding = typedArray.getDimensionPixelOffset(2, 0);
        } finally {
            // Recycling in finally returns the array to the pool even if one of the reads throws.
            typedArray.recycle();
        }
    }

    private void initScrollRelativeLayout() {
        mScroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Both thresholds are in pixels per second, scaled for screen density; a release slower
        // than the minimum does not fling.
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resolved here because the children exist only after inflation; onMeasure and onLayout
        // use both views on every pass.
        mTopView = findViewById(mTopHandle);
        mBottomView = findViewById(mBottomHandle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTopHeight = mTopView.getHeight();
        // For example, a top height of 300 and mPadding of 100 give an offset of 200.
        mOffset = mTopHeight - mPadding;
        if (mOffset > 0) {
            // Extends the bottom view's bottom edge by mOffset, so it still reaches the layout's
            // bottom after the content scrolls up by the full offset.
            mBottomView.layout(mBottomView.getLeft(), mBottomView.getTop(), mBottomView.getRight(),
                    mBottomView.getBottom() + mOffset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        boolean isConsumed = false;

        // One tracker lives for each gesture; it is created on the first event and released on up
        // or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mLastMotionX = ev.getX();
                // A new touch stops a running fling, so the finger takes over from the current
                // position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mEnableScrollDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = ev.getY();
                final float x = ev.getX();

                // Positive when the finger moves up, which is the direction that increases scrollY
                // and hides the top view.
                float deltaY = mLastMotionY - y;
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                mLastMotionY = y;
                mLastMotionX = x;

                // Only moves that are more vertical than horizontal are handled here; other moves
                // reach the children unchanged.
                if (yDiff > xDiff && mScrollable) {
                    if (getScrollY() < mOffset) {
                        int ddY = (int) deltaY;
                        // Clamps the step so scrollY lands within 0..mOffset. With mOffset 200:
                        // scrollY 150 and deltaY 80 give ddY 50, ending at 200; scrollY 30 and
                        // deltaY -50 give ddY -30, ending at 0.
                        if (getScrollY() + deltaY > mOffset) {
                            ddY = mOffset - getScrollY();
                        } else if (getScrollY() + deltaY < 0) {
                            ddY = -getScrollY();
                        }
                        scrollBy(0, ddY);
                        // Returning true skips super.dispatchTouchEvent, so the children never
                        // receive this move; once scrollY is back at 0 the move goes to them
                        // instead.
                        if (getScrollY() > 0) {
                            mIsBeingDragged = true;
                            return true;
                        }
                    } else if (deltaY < 0 && mEnableScrollDown) {
                        // 要下拉
                        int ddY = (int) deltaY;
                        // At or past mOffset, only a downward finger move scrolls, and it stops at
                        // 0; an upward move at the limit is left for the children.
                        if (getScrollY() + deltaY < 0) {
                            ddY = -getScrollY();
                        }
                        scrollBy(0, ddY);
                        if (getScrollY() > 0) {
                            mIsBeingDragged = true;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // A unit of 1000 gives pixels per second, capped at mMaximumVelocity.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if ((getChildCount() > 0) && (Math.abs(initialVelocity) > mMinimumVelocity)) {
                        // Negated because a finger moving up has a negative y velocity but must
                        // keep scrollY rising.
                        fling(-initialVelocity);
                    }
                    isConsumed = true;
                }
                mIsBeingDragged = false;
                mEnableScrollDown = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        if (isConsumed) {
            // A release that ended a drag is sent to the children as ACTION_CANCEL, so they drop
            // pressed state rather than seeing it as a click.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        } else {
            boolean handle = false;
            try {
                // An exception from child dispatch is printed, and the event is reported as not
                // handled.
                handle = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return handle;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Returning true for a down that no child took keeps later events of the gesture
            // flowing through this layout.
            mEnableScrollDown = true;
            return true;
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            mEnableScrollDown = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bottom view gets exactly the layout height minus mPadding, the height it needs when
        // the top is collapsed; for example, 800 minus 100 gives 700.
        int bottomHeight = getMeasuredHeight() - mPadding;
        if (bottomHeight > 0) {
            int heightSpec = MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.EXACTLY);
            mBottomView.measure(widthMeasureSpec, heightSpec);
        }
    }

    public void fling(int velocityY) {
        if (getChildCount() > 0) {
            int height = mOffset;
            // The fling runs from the tracked scroll position with minY 0 and maxY mOffset,
            // floored at 0 so a negative offset cannot invert the range; invalidate leads to
            // computeScroll.
            mScroller.fling(mScrollX, mScrollY, 0, velocityY, 0, 0, 0, Math.max(0, height));
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollX = l;
        mScrollY = t;
    }

    /**
     * Called by a parent to request that a child update its values for
     * mScrollX and mScrollY if necessary. This will typically be done if
     * the child is animating a scroll using a {@link android.widget.Scroller Scroller} object.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is still running, each frame moves to its current position, and
        // postInvalidate schedules the next frame.
        if (mScroller.computeScrollOffset()) {
            int oldX = mScrollX;
            int oldY = mScrollY;
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
                onScrollChanged(mScrollX, mScrollY, oldX, oldY);
            }
            postInvalidate();
        }
    }

    /**
     * Stops any fling and shows the top view in full again (scrollY 0), as when a new tab opens.
     */
    public void resetViewState() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    /**
     * The value holds only until the next touch down or up resets it in dispatchTouchEvent or
     * onTouchEvent.
     */
    public void setScrollDown(boolean enableScrollDown) {
        this.mEnableScrollDown = enableScrollDown;
    }

    /** While false, drags no longer scroll this layout and all go to the children. */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }


}
