/*
 * Base activity that shows a row of tab buttons above a ViewPager, one button per adapter page,
 * with a back button but no title text. onCreate inflates the layout and hands its content root to
 * onViewCreated. That method caches the views, shows the tab container and title bar, makes the
 * back button finish the activity and listens for page changes. Subclasses call setAdapter to
 * build the buttons; clicks move the pager, and onPageSelected marks the matching button selected.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.ui.widget.NoSlideViewPager;

public abstract class TopTabNoTitleActivity extends BaseActivity implements OnPageChangeListener {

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
		setContentView(R.layout.top_tab_no_title_activity);
		onViewCreated(findViewById(android.R.id.content), savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		mTabHost = (LinearLayout) view.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mTopControlBar = (LinearLayout) view.findViewById(R.id.top_bar_ll);
		mTabContainer = (RelativeLayout)view.findViewById(R.id.tabs_container);
		View title_bar = view.findViewById(R.id.title_bar);
		ImageButton finish = (ImageButton) view.findViewById(R.id.btn_back);
		// Both containers are made visible here, whatever visibility the layout gives them.
		mTabContainer.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.VISIBLE);

		mViewPager.setOnPageChangeListener(this);

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setAdapter(PagerAdapter adapter) {
		// Null adapters are ignored. setupTabs reads the adapter back from the pager, so it must
		// run after setAdapter, and onPageSelected then marks the current page's button.
		if (adapter != null) {
			mViewPager.setAdapter(adapter);
			setupTabs();
			onPageSelected(mViewPager.getCurrentItem());
		}
	}

	private void setupTabs() {
		// Clearing first lets each setAdapter call rebuild the row, which keeps child index equal
		// to page index.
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
				// Only tags within the current button count move the pager; the page listener then
				// updates the selection.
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
		// Before any tabs exist the count is 0 and nothing changes. With four tabs and position 3,
		// only the last button ends up selected.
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
