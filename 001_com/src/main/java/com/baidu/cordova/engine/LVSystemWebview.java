/*
 * Extends the Cordova system WebView with software rendering, no over-scroll effect, a
 * scroll-position callback, a page-progress callback and a polling loop that reports when
 * scrolling starts and stops. Touch moves start the loop on a Handler. Each poll compares the
 * current scrollY with the value from the previous poll, so a fling that goes on after the finger
 * lifts keeps the loop alive. The loop ends once the position holds still for one interval.
 * Detaching from the window drops the scroll listener, which makes any pending poll return at
 * once.
 */
package com.baidu.cordova.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.travel.util.CompatibilityUtils;

import org.apache.cordova.engine.SystemWebView;

public class LVSystemWebview extends SystemWebView {

	/**
	 * onScrollChange fires on every scroll change, while onScrollStart and onScrollEnd come only
	 * from the polling loop.
	 */
	public interface OnScrollChangeListener {
		void onScrollStart();

		void onScrollChange(int l, int t, int oldl, int oldt);

		void onScrollEnd();
	}

	public LVSystemWebview(Context context) {
		super(context);
		// Both constructors force software rendering for this view.
		setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	}


	public LVSystemWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	}

	/**
	 * Null until a listener is set, and cleared again in onDetachedFromWindow.
	 */
	OnScrollChangeListener scrollChangeListener = null;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != scrollChangeListener) {
			scrollChangeListener.onScrollChange(l, t, oldl, oldt);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Over-scroll mode only exists from API 9, hence the version check.
		if (CompatibilityUtils.hasGingerbread()) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		scrollChangeListener = null;
		super.onDetachedFromWindow();
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		scrollChangeListener = listener;
	}

	/**
	 * True from the first touch move until the finger lifts or the gesture is cancelled; polling
	 * keeps going while it is true.
	 */
	boolean scrolling = false;
	/**
	 * Poll interval in milliseconds.
	 */
	int timeGap = 100;

	public void setTimeGap(int timegap) {
		timeGap = timegap;
	}

	// Polls the scroll position every timeGap ms to report scroll start and end
	Handler handler = new Handler() {

		// This is separate from the outer scrolling field: it records whether onScrollStart has
		// been reported for the current polling loop.
		private boolean scrolling = false;

		@Override
		public void handleMessage(Message msg) {
			if (null == scrollChangeListener)
				return;

			int sy = getScrollY();

			switch (msg.what) {
			case -1234:
				// Example with the default 100 ms gap: the finger lifts at scrollY 500, the next
				// poll sees 620 and reposts with 620, and the poll after that sees 620 again and
				// reports the end.
				if (LVSystemWebview.this.scrolling || ((Integer) msg.obj) != sy) {
					if (!scrolling) {
						scrollChangeListener.onScrollStart();
					}
					scrolling = true;
					handler.sendMessageDelayed(
					handler.obtainMessage(-1234, sy),
					timeGap);
				} else {
					scrollChangeListener.onScrollEnd();
					scrolling = false;
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	scrolling = false;
                break;
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_MOVE:
            	if (!scrolling) {
                    scrolling = true;
                    // Drops any loop still pending so a gesture has only one poll chain.
                    handler.removeMessages(-1234);
                    handler.sendMessageDelayed(
                    handler.obtainMessage(-1234, getScrollY()),
                    timeGap);
            	}
                break;
        }
		return super.onTouchEvent(ev);
	}

	public interface OnWebviewProgressChangedListener {
		void onPageProgress(WebView view, int progress);
	}
	private OnWebviewProgressChangedListener progressChangedListener;
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (progressChangedListener != null) progressChangedListener.onPageProgress(view, newProgress);
	}
	
	public void setOnProgressChangedListener(OnWebviewProgressChangedListener listener) {
		progressChangedListener = listener;
	}
}
