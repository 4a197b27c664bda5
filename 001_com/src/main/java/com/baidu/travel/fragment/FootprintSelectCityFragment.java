/*
 * Shows a two-page pager inside the tab layout that TopTabFragment provides: page 0 is domestic
 * and page 1 is foreign. newInstance stores a UserFootprint in the arguments, and onCreate reads
 * it back to build PrintPagerAdapter on the child fragment manager. onViewCreated wires the title
 * bar first and then hands that adapter to the parent through setAdapter. The adapter gives the
 * footprint's in_china part to the domestic page and its out_china part to the foreign page. The
 * back button finishes the host activity, and the right-hand button opens SearchActivity.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.WindowControl;

public class FootprintSelectCityFragment extends TopTabFragment implements
		View.OnClickListener {

	private PrintPagerAdapter mAdapter;
	private static final int TAB_DOMESTIC = 0;
	private static final int TAB_FOREIGN = 1;

	/**
	 * The footprint goes under the "footprint" key, which onCreate reads back. A null footprint is
	 * accepted, and both pages are then built with null data.
	 */
	public static FootprintSelectCityFragment newInstance(UserFootprint footPrint) {
		FootprintSelectCityFragment f = new FootprintSelectCityFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("footprint", footPrint);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Stays null when no arguments were set, and the adapter passes that null through to both
		// pages.
		UserFootprint mFootprint = null;
		if (args != null) {
			mFootprint = (UserFootprint) args.getSerializable("footprint");
		}
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		mAdapter = new PrintPagerAdapter(getChildFragmentManager(), mFootprint);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.footprint_select_city_fragment,
				container, false);
	}

	private ImageButton backButton;
	private TextView titleText;
	private TextView searchText;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initializeView(view);
		// The adapter built in onCreate is passed to the parent only after the title views have
		// been found and wired.
		setAdapter(mAdapter);
	}

	@SuppressWarnings("deprecation")
	private void initializeView(View view) {
		backButton = (ImageButton) view.findViewById(R.id.button1);
		titleText = (TextView) view.findViewById(R.id.title_view);
		View searchView = view.findViewById(R.id.right_btn);
		searchView.setOnClickListener(this);
		searchText = (TextView) view.findViewById(R.id.right_text);
		searchText.setText(R.string.text_search_city_hint);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText.setText("添加足迹");
	}

	@Override
	protected View getTabSplit() {
		TextView tv = new TextView(getActivity());
		tv.setWidth(1);
		tv.setHeight(WindowControl.dip2px(getActivity(), 16.0f));
		tv.setBackgroundResource(R.drawable.text_v);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		tv.setLayoutParams(lp);
		return tv;
	}

	@Override
	protected View getTab(ViewGroup root, CharSequence name, int index) {
		LayoutInflater inflater = (LayoutInflater) root.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView tab = (TextView) inflater.inflate(R.layout.tab_text, root,
				false);
		tab.setText(name);
		tab.setTag(Integer.valueOf(index));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer index = (Integer) v.getTag();
				// The bound is the current number of children in the inherited mTabHost. A missing
				// tag, a negative index or one at or past that count does nothing.
				int mTabWidth = mTabHost.getChildCount();
				if (index == null || index.intValue() < 0
						|| index.intValue() >= mTabWidth) {
					return;
				}
				// Passing false switches the page without the smooth-scroll animation.
				mViewPager.setCurrentItem(index, false);
			}
		});
		return tab;
	}

	public int getCurrentPage() {
		// Returns 0 until the inherited pager exists.
		return mViewPager != null ? mViewPager.getCurrentItem() : 0;
	}

	public int getPageCount() {
		return mViewPager != null ? mViewPager.getChildCount() : 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			getActivity().finish();
			break;
		case R.id.right_btn:
			// Opens the city search with the fixed arguments 6 and 0.
			SearchActivity.startForResult(getActivity(), 6, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Supplies exactly COUNT (2) pages and builds a new page fragment on every getItem call. Any
	 * position other than 0 or 1 falls back to the domestic page.
	 */
	public static class PrintPagerAdapter extends FragmentStatePagerAdapter {
		private UserFootprint mFootprint;
		private final static int COUNT = 2;

		public PrintPagerAdapter(FragmentManager fm, UserFootprint footPrint) {
			super(fm);
			mFootprint = footPrint;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				// The domestic page is created with mod 88 and the user's in_china footprint, or
				// null if there is no footprint.
				return GuideDomesticFragment.newInctance(88,
						mFootprint != null ? mFootprint.in_china : null);
			case 1:
				// The foreign page runs in GuideForeignFragment.MOD_FOOTPRINT mode with the
				// out_china footprint.
				return GuideForeignFragment.newInstance(GuideForeignFragment.MOD_FOOTPRINT,
						mFootprint != null ? mFootprint.out_china : null);
			default:
				return GuideDomesticFragment.newInctance(88,
						mFootprint != null ? mFootprint.in_china : null);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every position other than 1 gets the domestic title, including out-of-range
			// positions.
			int id = R.string.tab_domestic;
			switch (position) {
			case 0:
				id = R.string.tab_domestic;
				break;
			case 1:
				id = R.string.tab_foreign;
				break;
			default:
			}
			return ResUtils.getString(id);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

	}
}
