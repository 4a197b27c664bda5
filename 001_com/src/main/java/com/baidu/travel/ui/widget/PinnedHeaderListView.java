/*
 * Keeps one extra header view that is not a child of the list and draws it over the rows.
 * onMeasure sizes it and onLayout places it mTopSpace below the top. configureHeaderView runs
 * after every layout and whenever the caller reports a scroll. dispatchDraw paints the header only
 * when the last configure left it visible. The adapter drives the header only if it implements
 * PinnedHeaderAdapter.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部钉住一个标题View的ListView。列表滚动时调用方把第一个可见位置传给 configureHeaderView，
 * Adapter（PinnedHeaderAdapter）决定标题是隐藏、显示还是被下一行推上去，并填写标题内容。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 不显示钉住的标题 */
		int PINNED_HEADER_GONE = 0;
		/** 标题钉在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 标题被下一行往上推 */
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Written by configureHeaderView and read by dispatchDraw; it stays false until the first
	 * configure.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	/** 标题距列表顶部的距离（例如让出标题栏） */
	private int mTopSpace;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// 标题在列表之上绘制，需要自己留出边缘渐隐
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setTopSpac(int topSpace) {
		mTopSpace = topSpace;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, and then configureHeaderView does nothing.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so it is measured here with the list's own specs, and its
			// size is cached for onLayout and configureHeaderView.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, mTopSpace, mHeaderViewWidth, mTopSpace + mHeaderViewHeight);
			// Applies the header state again after every layout, because a layout can change which
			// row is first.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一个可见位置更新钉住的标题。
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// The header is laid out again only when it has moved, which avoids a layout on every
			// scroll frame.
			if (mHeaderView.getTop() != mTopSpace) {
				mHeaderView.layout(0, mTopSpace, mHeaderViewWidth, mTopSpace + mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no child rows there is no row to push against, so the header is hidden.
			if (firstView == null) {
				mHeaderViewVisible = false;
				break;
			}
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			// The header follows the first row's bottom once that bottom rises above mTopSpace
			// plus the header height. Example: mTopSpace 0, header 40 and bottom 30 give y = -10
			// and alpha 255*(40-10)/40 = 191, so the header slides up and fades.
			if (bottom < mTopSpace + headerHeight) {
				y = bottom - headerHeight;
				alpha = headerHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (headerHeight + y - mTopSpace) / headerHeight;
			} else {
				y = mTopSpace;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, y + mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		default:
			break;
		}
		// Redraws so that dispatchDraw shows the new state; an unknown state keeps the previous
		// visibility.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			// Drawn after the rows, so it sits on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
