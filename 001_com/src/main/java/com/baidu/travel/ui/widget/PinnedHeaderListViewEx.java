/*
 * Registers itself as its own scroll listener and forwards each event to any listener a caller
 * sets. On every scroll it finds the section of the first adapter row. When the section changes it
 * fetches and measures that section's header from the adapter. It also works out how far the next
 * section's header pushes the pinned one up. dispatchDraw paints the cached header after the rows,
 * shifted by that offset and clipped to its height.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：滚动时把当前组的标题行钉在列表顶部，下一组标题顶上来时把它推出去。
 * Adapter 需实现 PinnedSectionedHeaderAdapter（见 SectionedBaseAdapter）。
 */
public class PinnedHeaderListViewEx extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	/**
	 * The caller's listener. setOnScrollListener stores it here, so this view stays registered as
	 * the list's own scroll listener.
	 */
	private OnScrollListener mOnScrollListener;
	private View mCurrentHeader;
	/**
	 * -1 means no header is cached yet, so the first scroll always fetches one.
	 */
	private int mCurrentSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListViewEx(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter may have different sections, so the cached header and section are dropped
		// before the list attaches it.
		mCurrentHeader = null;
		mCurrentSection = -1;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// List header views come before the adapter rows, and subtracting their count gives an
		// adapter position. While a list header is still first, first is negative and no pinned
		// header is drawn.
		int first = firstVisibleItem - getHeaderViewsCount();
		if (mAdapter == null || totalItemCount == 0 || first < 0 || visibleItemCount == 0) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		if (mCurrentHeader == null || section != mCurrentSection) {
			// The old header is passed as convertView, so the adapter can reuse it.
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			measureHeader();
			mCurrentSection = section;
		}
		mHeaderOffset = 0;
		// 下一组的标题行进入钉住区域时，把钉住的标题往上推
		for (int i = 1; i < visibleItemCount; i++) {
			if (mAdapter.isSectionHeader(first + i)) {
				View next = getChildAt(i);
				// Only the first section header below the top row is checked. Example: a header
				// height of 50 and a next header top of 30 give an offset of -20, so the pinned
				// header is drawn 20 pixels higher.
				if (next != null && mCurrentHeader != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureHeader() {
		if (mCurrentHeader == null) {
			return;
		}
		// The width matches the list's content width. A fixed positive layout height is used
		// exactly; otherwise the header takes its natural height. Laying it out at 0,0 lets draw
		// work even though it is not a child.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mCurrentHeader.measure(widthSpec, heightSpec);
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mCurrentHeader == null) {
			return;
		}
		int save = canvas.save();
		// Shifts by the left padding and by the push-up offset, which is zero or negative.
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(save);
	}
}
