/*
 * The tabs are TextViews in one horizontal LinearLayout inside the scroll view.
 * notifyDataSetChanged rebuilds them from the pager's adapter, and the strip draws its own
 * indicator, underline and dividers in onDraw. setViewPager installs an internal listener on the
 * pager in place of any set there before, so other code must register through
 * setOnPageChangeListener to keep getting page events. That listener keeps the current position
 * and swipe offset in step with the pager. onDraw uses them to slide the indicator, and
 * scrollToChild uses them to keep the current tab in view. Styling comes from XML attributes read
 * once in the constructor, with defaults scaled by density.
 */
package com.baidu.travel.ui.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * ViewPager 上方可横向滚动的标签条：每页一个标签（标题取自 PagerAdapter.getPageTitle），
 * 当前页下方画指示线，点标签切换页面。ViewPager 的翻页事件转给 setOnPageChangeListener 设置的监听。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	/**
	 * Receives every page event after the strip has handled it.
	 */
	private ViewPager.OnPageChangeListener mDelegate;

	/**
	 * The page the indicator starts from, updated while swiping and on selection.
	 */
	private int mCurrentPosition;
	/**
	 * The fraction, from 0 to 1, of the way toward the next page during a swipe.
	 */
	private float mCurrentOffset;

	private int mIndicatorColor;
	private int mUnderlineColor;
	private int mDividerColor;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	/**
	 * The pixel gap kept to the left of the current tab when scrolling, so the tab does not sit
	 * flush with the strip's left edge.
	 */
	private int mScrollOffset;
	private int mTabBackground;
	/**
	 * When true, tabs share the width equally by weight and mTabWidth is ignored.
	 */
	private boolean mShouldExpand;
	private int mIndicatorPadding;
	/**
	 * A fixed tab width in pixels. 0 means each tab wraps its text.
	 */
	private int mTabWidth;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets expanded tabs stretch across the full width. setWillNotDraw(false) is
		// needed because a ViewGroup otherwise skips onDraw.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		// The defaults below are given in dp and converted to pixels. For example, 3 dp becomes 6
		// px at density 2.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1A000000);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * density));
		// The underline height has no attribute and is always 1 dp.
		mUnderlineHeight = (int) (1 * density);
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, (int) (12 * density));
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (16 * density));
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, (int) (52 * density));
		mTabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		mIndicatorPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorPadding, 0);
		mTabWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabWidth, 0);
		// Returns the array to the system pool, so it must not be read after this line.
		a.recycle();
	}

	/**
	 * Call this after the pager has its adapter; otherwise no tabs exist until
	 * notifyDataSetChanged is called again.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	/**
	 * 按 ViewPager 的 Adapter 重建标签。
	 */
	public void notifyDataSetChanged() {
		// Clears the tabs first, so calling this again does not duplicate them. With no pager or
		// no adapter, the strip stays empty.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy that the click listener can capture for this tab.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			if (mTabBackground != 0) {
				tab.setBackgroundResource(mTabBackground);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp;
			if (mShouldExpand) {
				lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			} else {
				lp = new LinearLayout.LayoutParams(mTabWidth > 0 ? mTabWidth : LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
			}
			mTabsContainer.addView(tab, lp);
		}
		// Selection follows the pager's current page after a rebuild. For example, page 2 marks
		// the third tab as selected.
		mCurrentPosition = mPager.getCurrentItem();
		updateSelection();
	}

	private void updateSelection() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setSelected(i == mCurrentPosition);
		}
	}

	/**
	 * Scrolls so the tab's left edge, moved by offset pixels, sits mScrollOffset pixels from the
	 * left. Example: left 300, offset 0, mScrollOffset 104 gives 196. The first tab at rest
	 * scrolls to its own left edge with no gap subtracted.
	 */
	private void scrollToChild(int position, int offset) {
		View child = mTabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		int newScrollX = child.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		// Draws nothing in the layout editor or when there are no tabs.
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();

		// 指示线：当前标签，滑动时向下一个标签过渡
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		if (current != null) {
			float left = current.getLeft();
			float right = current.getRight();
			// Blends toward the next tab by the swipe fraction. For example, at offset 0.25
			// between tab lefts of 0 and 200, the indicator's left edge is 50.
			if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
				View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
				left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
				right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
			}
			mPaint.setColor(mIndicatorColor);
			// mIndicatorPadding pulls both ends of the bar inward.
			canvas.drawRect(left + mIndicatorPadding, height - mIndicatorHeight, right - mIndicatorPadding, height, mPaint);
		}

		// 底线
		mPaint.setColor(mUnderlineColor);
		// Spans the whole tab row, which can be wider than the visible strip.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

		// 分隔线
		mPaint.setColor(mDividerColor);
		// Draws a divider at each tab's right edge except the last tab's.
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a swipe, position is the leftmost page shown and positionOffset is how far
			// the swipe has gone toward the next page. onDraw uses both.
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			View child = mTabsContainer.getChildAt(position);
			if (child != null) {
				// The scroll follows the swipe. Halfway across a 200 px tab, it moves 100 px past
				// that tab's left edge.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			// Forces onDraw so the indicator moves with the finger.
			invalidate();
			if (mDelegate != null) {
				mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip snaps to the pager's current tab with no offset,
				// rather than staying at the last swipe position.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegate != null) {
				mDelegate.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selection changes here; mCurrentOffset keeps whatever the last swipe event
			// set.
			mCurrentPosition = position;
			updateSelection();
			if (mDelegate != null) {
				mDelegate.onPageSelected(position);
			}
		}
	}
}
