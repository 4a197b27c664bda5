/*
 * Lays each child out one full width to the right of the previous one and shows one child at a
 * time by scrolling the group horizontally. A touch becomes a drag once it moves past the touch
 * slop. During the drag onTouchEvent follows the finger, kept within the screens. On release, the
 * fling speed or the nearest half picks a screen, and snapToScreen animates to it through the
 * Scroller, which computeScroll advances. currentScreen is shared by layout, touch handling and
 * snapping.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, each as wide as the workspace; a horizontal swipe moves to the next or
 * previous screen and the listener hears the screen count and the current screen.
 */
public class Workspace extends ViewGroup {

	/** Told of the number of screens and of each screen reached. */
	public interface IWorkspaceListener {
		void onUpdateTotalNum(int totalNum);

		void onUpdateCurrent(int current);
	}

	/**
	 * Pixels per second, compared with the tracker's velocity computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private IWorkspaceListener listener;
	private int currentScreen;
	private float lastX;
	private float downX;
	/**
	 * True while this group owns the gesture; onInterceptTouchEvent returns it.
	 */
	private boolean dragging;

	public Workspace(Context context) {
		this(context, null);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setWorkspaceListener(IWorkspaceListener listener) {
		this.listener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (listener != null) {
			// Reports the count after each added child. A listener set after the children were
			// added hears nothing about them.
			listener.onUpdateTotalNum(getChildCount());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Screen i spans i*width to (i+1)*width; for example, a width of 480 puts screen 2 at
			// 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current screen in view after a size change, since its offset depends on the
		// width.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch that lands during an animation is taken at once, so the finger can stop the
			// scroll.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which scrolls toward later screens. The
			// result is clamped between the first and the last screen.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = Math.max(0, Math.min(max, getScrollX() + dx));
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int target;
			// A rightward fling faster than SNAP_VELOCITY goes back one screen and a leftward one
			// goes forward one. Otherwise the screen that shows more than half of the view wins.
			// Example: width 480 and scrollX 700 give (700+240)/480 = 1.
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				target = currentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				target = currentScreen + 1;
			} else {
				target = getWidth() == 0 ? currentScreen : (getScrollX() + getWidth() / 2) / getWidth();
			}
			snapToScreen(target);
			// The tracker is recycled on every release and obtained again at the next touch.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	/** Scrolls to screen index (kept within the screens) and tells the listener. */
	public void snapToScreen(int index) {
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		int dx = index * getWidth() - getScrollX();
		// The duration equals the distance, one millisecond per pixel, so 480 pixels take 480 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener is told when the screen changes, or when the view had to move back to the
		// same screen.
		if (index != currentScreen || dx != 0) {
			currentScreen = index;
			if (listener != null) {
				listener.onUpdateCurrent(currentScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps asking for frames until the Scroller finishes.
			postInvalidate();
		}
	}
}
