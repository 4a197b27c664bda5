/*
 * A ScrollView that treats a header child's top as a threshold. Scrolled to or past it, the view
 * shows an external sticky header and reports expansion; back at the top, it reports collapse.
 * onFinishInflate finds the header and stores a touch slop doubled from the system value.
 * onScrollChanged toggles the sticky header, fires the listeners and darkens the background in
 * proportion to the scroll distance. dispatchTouchEvent keeps a reference touch point and then
 * passes every event on to ScrollView.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;

public class LocalPlayScrollView extends ScrollView {
	
	private float mDownX;
	private float mDownY;
	
	private int mTouchSlop;
	private View mStickHeader = null;
	
	private OnCollapseListener mCollapseListener;
    private OnExpandListener mExpandListener;
    //手动控制滑动模块
    private boolean mChangeDownXY;
    
    
	private View mHeaderView = null;
    
	private boolean mScrollable;
    private boolean mExpanded;
    private boolean mCollapsing;
	
	public interface OnCollapseListener {
		public abstract void onCollapse();
	}

	public interface OnExpandListener {
		public abstract void onExpand();
	}

	public LocalPlayScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LocalPlayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LocalPlayScrollView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mHeaderView = findViewById(R.id.local_play_head);
		// The slop is doubled, so a move must travel twice the platform threshold before it counts
		// as a vertical step here.
		mTouchSlop = ViewConfiguration.get(BaiduTravelApp.getContext()).getScaledTouchSlop();
		mTouchSlop *= 2;
    }
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	 
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch(e.getAction()) {
        
        case MotionEvent.ACTION_DOWN:
            mDownX = e.getX();
            mDownY = e.getY();
            
            
            break;
            
        case MotionEvent.ACTION_MOVE:
        	float nowMoveX = e.getX();
            float nowMoveY = e.getY();
            
            // mChangeDownXY records that scrolling had gone past the header. The first move back
            // at or above the header re-bases the reference point at the current finger position.
            if(mHeaderView!=null){
				if(getScrollY()>mHeaderView.getTop()){
					mChangeDownXY = true;
				}else if(mChangeDownXY){
					mDownX = nowMoveX;
            	    mDownY = nowMoveY;
            	    mChangeDownXY = false;
				}
			}
            

    	    //滑动距离
    	    int moveX = (int)Math.abs(nowMoveX - mDownX);
    	    int moveY = (int)Math.abs(nowMoveY - mDownY);
            
    	    // Only a mainly vertical move of at least the slop resets the reference point, so
    	    // distances are measured step by step rather than from the original touch.
    	    if (moveY >= moveX && moveY >= mTouchSlop) {
    	    	if (nowMoveY > mDownY && mHeaderView!=null && getScrollY() == mHeaderView.getTop()) {
    	    	}
    	    	//累计距离
    	    	mDownX = nowMoveX;
                mDownY = nowMoveY;
    	    }
    	    break;

        default:
            break;
        }
		// Events are never consumed here; ScrollView always receives them.
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
				
	}



	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		
		// Requires setStickHeader to have been called. A header top of zero also turns this logic
		// off, which keeps the alpha division below from dividing by zero.
		if(mStickHeader != null && mHeaderView.getTop()>0) {
			if(getScrollY() >= mHeaderView.getTop()) {
				mStickHeader.setVisibility(View.VISIBLE);
				// onExpand fires on every scroll change at or beyond the header, not only at the
				// crossing, so listeners may be called repeatedly.
				onExpand();
			} else {
				
				mStickHeader.setVisibility(View.GONE);
				
			}
			
			if(getScrollY() <= 0) {
				onCollapse();
			}
			
			// 背景透明度随滚动距离变化
			setBackgroundColor(Color.argb(Math.min(255, (int) (142.8*((float)getScrollY() / mHeaderView.getTop()))), 0, 0, 0));
	    }
	}
	
	public void setStickHeader(View stickHeader) {
		mStickHeader = stickHeader;
	}
	
	public void expand() {
		// The expanded position puts the header's top at the top of the viewport. The listener is
		// called directly here, and onScrollChanged may call it again.
		scrollTo(0, mHeaderView.getTop());
		onExpand();
    }
	
	public void collapse() {
		// mCollapsing is set before scrolling and is cleared in onCollapse.
		mCollapsing = true;
		scrollTo(0, 0);
		onCollapse();
    }
	
	private void onExpand() {
		mExpanded = true;
		mScrollable = true;
		if(mExpandListener != null) {
			mExpandListener.onExpand();
		}
	}
	
	private void onCollapse() {
		mExpanded = false;
		mScrollable = false;
		mCollapsing = false;
		
		if(mCollapseListener != null) {
			mCollapseListener.onCollapse();
		}
	}
	
	public boolean isExpand() {
		return mExpanded;
	}
	
	public void registerExpandListener(OnExpandListener listener) {
    	mExpandListener = listener;
    }
	
	public void registerCollapseListener(OnCollapseListener listener) {
		mCollapseListener = listener;
	}
}
