/*
 * Stacks two inflated layouts in one frame. The top layer always stays, and the bottom one is
 * shown or hidden with View.GONE, while mCurrentLayer records which is in front. setContent must
 * run first to build the layers. open and close, called directly or from a vertical swipe seen in
 * dispatchTouchEvent, both go through setLayer, which tells the layer listener on a real change
 * and the visibility listener every time. An optional list view and intercept listener decide
 * whether a swipe may act.
 */
package com.baidu.travel.menudrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Two layers in one frame: the top layer (a map) and the bottom layer (a list) that opens over it.
 * open() brings the list layer up, close() puts it away; the listeners are told of each change.
 */
public class DoubleLayer extends FrameLayout {
	public static final int TOP_LAYER = 0;
	public static final int BOTTOM_LAYER = 1;

	public enum DoubleLayerVisibility {
		OPENED, CLOSED
	}

	private View mTopLayer;
	private View mBottomLayer;
	/**
	 * Holds TOP_LAYER or BOTTOM_LAYER; setContent resets it to TOP_LAYER.
	 */
	private int mCurrentLayer = TOP_LAYER;
	private boolean mLayerEnabled = true;
	private ListView mListView;
	private OnLayerChangeListener mLayerChangeListener;
	private OnDoubleLayerVisibilityChangeListener mVisibilityListener;
	private OnInterceptMoveEventListener mInterceptListener;

	public DoubleLayer(Context context) {
		super(context);
	}

	public DoubleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the two layers into this frame; the bottom one starts closed. Once the frame is on
	 * screen the listener is told that the top layer is in front.
	 */
	public void setContent(int topLayout, int bottomLayout, OnLayerChangeListener listener) {
		// Calling setContent again drops the old layers along with their state.
		removeAllViews();
		mTopLayer = inflate(getContext(), topLayout, null);
		mBottomLayer = inflate(getContext(), bottomLayout, null);
		addView(mTopLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBottomLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The bottom layer, added last, would cover the top one; GONE keeps it out of layout and
		// touch until open.
		mBottomLayer.setVisibility(View.GONE);
		mCurrentLayer = TOP_LAYER;
		mLayerChangeListener = listener;
		// Posted, so it runs after the current message; mCurrentLayer is read at that time, so an
		// open() made before it runs is reported as the bottom layer.
		post(new Runnable() {
			@Override
			public void run() {
				if (mLayerChangeListener != null) {
					mLayerChangeListener.onLayerChanged(DoubleLayer.this, mCurrentLayer);
				}
			}
		});
	}

	public void open() {
		// Without setContent no view changes, but the state still changes and the listeners are
		// still told.
		if (mBottomLayer != null) {
			mBottomLayer.setVisibility(View.VISIBLE);
		}
		setLayer(BOTTOM_LAYER, DoubleLayerVisibility.OPENED);
	}

	public void close() {
		if (mBottomLayer != null) {
			mBottomLayer.setVisibility(View.GONE);
		}
		setLayer(TOP_LAYER, DoubleLayerVisibility.CLOSED);
	}

	private void setLayer(int layer, DoubleLayerVisibility visibility) {
		// Only a real change reaches the layer listener. The visibility listener below is told on
		// every call, so close() on a closed frame still reports CLOSED.
		boolean changed = mCurrentLayer != layer;
		mCurrentLayer = layer;
		if (changed && mLayerChangeListener != null) {
			mLayerChangeListener.onLayerChanged(this, layer);
		}
		if (mVisibilityListener != null) {
			mVisibilityListener.onDoubleLayerVisibilityChanged(visibility);
		}
	}

	/**
	 * A disabled layer is not moved by drags.
	 */
	public void setLayerEnabled(boolean enabled) {
		mLayerEnabled = enabled;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setOnDoubleLayerVisibilityChangeListener(OnDoubleLayerVisibilityChangeListener listener) {
		mVisibilityListener = listener;
	}

	public void setOnInterceptMoveEventListener(OnInterceptMoveEventListener listener) {
		mInterceptListener = listener;
	}

	/**
	 * The Y of the last ACTION_DOWN, kept for the matching ACTION_UP.
	 */
	private float mDownY;

	/**
	 * A downward drag over the open list layer while the list is at its top closes it; an upward
	 * one over the closed frame opens it. The intercept listener may refuse the drag.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mLayerEnabled) {
			// Only the total distance from down to up counts. Moves in between are not looked at,
			// and mLayerEnabled is read only here.
			float dy = ev.getY() - mDownY;
			// Four times the platform touch slop: with a slop of 8 px, a swipe must cover more
			// than 32 px.
			int slop = 4 * android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// With no intercept listener every swipe may act. With one, onInterceptTouchEvent must
			// return true before isViewDraggable is asked, always with horizontal false.
			boolean draggable = mInterceptListener == null
					|| (mInterceptListener.onInterceptTouchEvent(ev)
					&& mInterceptListener.isViewDraggable(this, false, (int) ev.getX(), (int) ev.getY(), mCurrentLayer));
			if (draggable && Math.abs(dy) > slop) {
				// Without a list, any long enough downward swipe closes the bottom layer.
				boolean listAtTop = mListView == null || mListView.getFirstVisiblePosition() == 0;
				if (dy > 0 && mCurrentLayer == BOTTOM_LAYER && listAtTop) {
					close();
				} else if (dy < 0 && mCurrentLayer == TOP_LAYER) {
					open();
				}
			}
		}
		// The event always goes on to the children, so a swipe that opens or closes also reaches
		// the views under it.
		return super.dispatchTouchEvent(ev);
	}
}
