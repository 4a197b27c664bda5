/*
 * Holds child views in one horizontal LinearLayout and tells a listener once about each child when
 * its left edge enters the visible width. reset fills a waiting set with the current children and
 * schedules a first check before the next draw. onScrollChanged rechecks at each new offset, and
 * triggerLoad removes each reported view from the set. Views must be added through addSubView, and
 * reset must run after adding them, because only views in the set are ever reported.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 可以在附加子view到ScrollView的同时，通过设置LazyLoadViewListener监听滚动时的目标view，
 * 同时通过递延加载（第一次显示时执行）的方式解决只加载第一屏的内容。<br/>
 * 注意，addSubView是子类scrollview中view的添加方式，系统的addView没有被覆盖。
 * 
 */
public class LazyLoadHorizontalScrollView extends HorizontalScrollView {

	/**
	 * 唯一的子元素，用于滚动并容纳子view
	 */
	private LinearLayout mViewContainer;
	/**
	 * 每个子view的宽度，由addSubView时的第一个view获取
	 */
	private int mCellWidth;
	/**
	 * 设置的监听滚动时view的接口
	 */
	private LazyLoadViewListener mLazyLoadViewListener;
	/**
	 * 滚动条所在view的宽度，即scrollview的宽度
	 */
	private int mContainerWidth;

	/**
	 * Children still to be reported: filled by reset and drained by triggerLoad.
	 */
	private Set<View> mNotifyWaiters;

	public LazyLoadHorizontalScrollView(Context context) {
		this(context, null);
	}

	public LazyLoadHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * 初始化自身
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LazyLoadHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mViewContainer = new LinearLayout(context);
		mViewContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		mViewContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mViewContainer);

		mNotifyWaiters = new HashSet<View>();
	}

	/**
	 * 设置每次滚动时的view的监听接口，对此接口实现即可
	 * 
	 * @param listener
	 */
	public void setLazyLoadViewListener(LazyLoadViewListener listener) {
		mLazyLoadViewListener = listener;
	}

	/**
	 * 往滚动视图的唯一子元素，linearlayout中添加view
	 * 
	 * @param view
	 */
	public void addSubView(View view) {
		mViewContainer.addView(view);

		// 只有有范围的view，才能延迟加载，所以只取第一个view就好
		if (mCellWidth == 0) {
			// Zero measure specs mean unspecified, so the view reports its natural width.
			view.measure(0, 0);
			mCellWidth = view.getMeasuredWidth();
		}
	}

	/**
	 * 重置，即恢复scrollX为0，同时会触发开始的展示。
	 */
	public void reset() {
		scrollTo(0, 0);

		mNotifyWaiters.clear();
		// 把所有子view放进等待通知的set
		for (int i = 0; i < mViewContainer.getChildCount(); i++) {
			mNotifyWaiters.add(mViewContainer.getChildAt(i));
		}

		// get sure that this execute after display!!
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Running before the draw means child positions and mContainerWidth are
						// known at the first check. Returning false skips that one frame.
						triggerLoad(0);
						// 只触发一次
						getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}

	/**
	 * 覆盖此方法是为了获取滚动条的容器所占宽度，好计算出可视范围
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Only the first measured width is kept, so a later resize doesn't change the visible
		// range.
		if (mContainerWidth == 0) {
			mContainerWidth = getMeasuredWidth();
		}
	}

	/**
	 * 滚动时按当前scrollX触发加载
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		triggerLoad(l);
	}

	/**
	 * 由onScrollChange和预加载的时候触发
	 */
	final void triggerLoad(int scrollX) {
		if (mLazyLoadViewListener == null || mContainerWidth <= 0) {
			return;
		}

		// A child is reported when its left edge lies left of the visible right edge. For example,
		// width 720 and scrollX 300 report every waiting visible child whose left is below 1020.
		// Hidden children stay in the set for a later check.
		for (int i = 0; i < mViewContainer.getChildCount(); i++) {
			View view = mViewContainer.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE
					&& mContainerWidth + scrollX > view.getLeft()
					&& mNotifyWaiters.contains(view)) {
				mNotifyWaiters.remove(view);
				mLazyLoadViewListener.onLazyLoadView(view);
			}
		}
	}

	/**
	 * 在滚动的时候，设置监听view Listener，滚动条刚好触发（覆盖）了view，即可会收到通知。
	 * 
	 */
	public interface LazyLoadViewListener {
		public void onLazyLoadView(View view);
	}
}
