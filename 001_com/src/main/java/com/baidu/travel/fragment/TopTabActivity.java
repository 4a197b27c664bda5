/*
 * Base activity that shows a title bar and a row of tab buttons above a ViewPager, with one button
 * per adapter page. onCreate inflates the layout and passes the content root to onViewCreated,
 * which caches the views, makes the back button finish the activity and registers the activity as
 * the pager's page listener. A subclass then calls setAdapter to build the buttons from the page
 * titles. After that, button clicks move the pager, and onPageSelected marks the matching button
 * selected.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.NoSlideViewPager;

/**
 * 上方有水平标签切换的页面基类
 * @see mTabHost
 * @see R.layout.top_tab_activity
 */
public abstract class TopTabActivity extends BaseActivity implements OnPageChangeListener {

	protected TextView mBtnFinish;
	protected FriendlyTipsLayout mFriendlyTipsLayout;
	private TextView mTitleView;
	protected View mBtnBack;
	protected LinearLayout mTabHost;
	protected ViewPager mViewPager;
	protected LinearLayout mTopControlBar;
	protected RelativeLayout mTabContainer;
	
	/**
	 * The cast throws ClassCastException when the layout's pager is not a NoSlideViewPager.
	 */
	public NoSlideViewPager getmViewPager() {
		return (NoSlideViewPager)mViewPager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_tab_activity);
		// This runs after setContentView so the views exist; every lookup in onViewCreated
		// searches below the content frame.
		onViewCreated(findViewById(android.R.id.content), savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		mBtnFinish = (TextView) view.findViewById(R.id.btn_finish);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);
		mTitleView = (TextView) view.findViewById(R.id.title_text);
		mTabHost = (LinearLayout) view.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mTopControlBar = (LinearLayout) view.findViewById(R.id.top_bar_ll);
		mTabContainer = (RelativeLayout)view.findViewById(R.id.tabs_container);
		View title_bar = view.findViewById(R.id.title_bar);
		mBtnBack = view.findViewById(R.id.btn_back);
		mTabContainer.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.VISIBLE);

		mViewPager.setOnPageChangeListener(this);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleString(int resId) {
		mTitleView.setText(resId);
	}

	public void setTitleString(String resId) {
		mTitleView.setText(resId);
	}

	protected void setAdapter(PagerAdapter adapter) {
		// A null adapter is ignored, which leaves any earlier adapter and tabs in place. setupTabs
		// reads the adapter back from the pager, so the adapter must be set first. onPageSelected
		// runs last so that the current page's button is marked without waiting for a page change.
		if (adapter != null) {
			mViewPager.setAdapter(adapter);
			setupTabs();
			onPageSelected(mViewPager.getCurrentItem());
		}
	}

	private void setupTabs() {
		// Old buttons are cleared first, so each setAdapter call rebuilds the row and child index
		// i stays equal to page index i.
		mTabHost.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter != null) {
			final int count = adapter.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					CharSequence title = adapter.getPageTitle(i);
					mTabHost.addView(getTab(mTabHost, title, i));
				}
			}
		}
	}

	private View getTab(final ViewGroup parent, CharSequence title, int index) {
		final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		Button button = (Button) inflater.inflate(R.layout.top_tab_item_layout, parent, false);
		button.setText(title);
		button.setTag(index);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object index = v.getTag();
				final int count = mTabHost.getChildCount();
				// Only an index within the current button count moves the pager; the page change
				// then reaches onPageSelected, which updates the selection.
				if (index != null && (Integer) index >= 0 && (Integer) index < count) {
					mViewPager.setCurrentItem((Integer) index);
				}
			}
		});
		return button;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		final int count = mTabHost.getChildCount();
		// Out-of-range positions change nothing, which covers any position before the tabs exist.
		// With three buttons and position 1, button 1 is selected and buttons 0 and 2 are cleared.
		if (position >= 0 && position < count) {
			for (int i = 0; i < count; i++) {
				View child = mTabHost.getChildAt(i);
				if (i != position) {
					child.setSelected(false);
				} else {
					child.setSelected(true);
				}
			}
		}
	}

}
