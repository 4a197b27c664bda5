/*
 * Shows the guide section: a title bar with a back button and a search box, above two swipeable
 * tabs for domestic and foreign guides that the TopTabFragment base hosts. onCreate builds the
 * pager adapter, and onViewCreated sets the title and passes the adapter to the base through
 * setAdapter, then styles the base's mViewPager. The base builds its tab strip from getTab and
 * getTabSplit. Each tab stores its page index as a tag, so tapping a tab switches the pager
 * directly. Taps on the search box open SearchActivity, and each resume logs page-view events.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;

public class GuideSearchFragment extends TopTabFragment implements
		OnClickListener {

	public static final String TAG = GuideSearchFragment.class.getSimpleName();
	private View mBtnBack;
	private GuidePagerAdapter mAdapter;

	/**
	 * Attaches an empty arguments Bundle, so getArguments is non-null for fragments made here.
	 */
	public static GuideSearchFragment getInstance() {
		GuideSearchFragment fragment = new GuideSearchFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance on the child fragment manager, so the guide pages are
		// nested under this fragment rather than the activity.
		mAdapter = new GuidePagerAdapter(getChildFragmentManager());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_search:
			SearchActivity.start(getActivity(), 1);
			StatisticsHelper.onEvent("Searchguides_7.1", "顶部搜索框点击pv");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from SearchActivity counts as another page view in
		// both statistics helpers.
		StatisticsHelper.onEvent("Searchguides_7.1", "页面pv");
		StatisticsV4Helper.onEvent(getActivity(), "v4_guide", "【全部攻略页】页面总展现量");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_titlebar, container,
				false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack = view.findViewById(R.id.btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		view.findViewById(R.id.view_search).setOnClickListener(this);
		setTitle(R.string.guide_title);
		// mViewPager is used on the very next line, so the adapter has to be handed to the base
		// before the transformer is set.
		setAdapter(mAdapter);
		// Passing true asks the pager to draw pages in reverse order while the depth transform
		// animates them.
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	@Override
	protected View getTabSplit() {
		// Builds the divider placed between tabs: 1 pixel wide, 16dip tall after
		// WindowControl.dip2px scaling, and centred in the row.
		TextView pTextView = new TextView(getActivity());
		pTextView.setWidth(1);
		pTextView.setHeight(WindowControl.dip2px(getActivity(), 16));
		pTextView.setBackgroundResource(R.drawable.v7_channel_tab_separate_bg);
		LayoutParams pParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pParams.gravity = Gravity.CENTER;
		pTextView.setLayoutParams(pParams);
		return pTextView;
	}

	@Override
	protected View getTab(ViewGroup tabContainer, CharSequence title, int who) {
		LayoutInflater li = (LayoutInflater) tabContainer.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView iconTabView = (TextView) li.inflate(
				R.layout.v7_tab_item_channel, tabContainer, false);
		iconTabView.setText(title);
		// The tag holds the page index as an Integer, and the click listener below reads it back.
		iconTabView.setTag(who);
		iconTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is used only when it is between 0 and the tab host's child count minus
				// 1. For example, with two children, tag 1 passes and tag 2 is ignored. Passing
				// false jumps to the page without the smooth-scroll animation.
				Integer location = (Integer) v.getTag();
				int size = mTabHost.getChildCount();
				if (location != null && location.intValue() >= 0
						&& location.intValue() < size) {
					mViewPager.setCurrentItem(location.intValue(), false);
				}
			}
		});

		return iconTabView;
	}

	/**
	 * These values are also the adapter positions, so tab index, page index and getItem position
	 * all line up.
	 */
	private static final int TAB_DOMESTIC = 0;
	private static final int TAB_FOREIGN = 1;

	public int getCurrentPage() {
		// Before the view exists, this reports the domestic page (0).
		return mViewPager != null ? mViewPager.getCurrentItem() : TAB_DOMESTIC;
	}

	public int getPageCount() {
		// Counts the child views the pager currently holds, and returns 0 before the view is
		// created.
		return mViewPager != null ? mViewPager.getChildCount() : 0;
	}

	/**
	 * Fixed two-page adapter. As a FragmentStatePagerAdapter, it may destroy off-screen page
	 * fragments and keep only their saved state.
	 */
	public static class GuidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Uses the application context, not the activity, for Fragment.instantiate.
		 */
		private Context mContext = BaiduTravelApp.getContext();
		private static final int COUNT = 2;

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 1, for example 5, falls back to the domestic fragment, so a
			// Fragment is always returned.
			String fragmentName = GuideDomesticFragment.class.getName();
			switch (position) {
			case TAB_DOMESTIC:
				fragmentName = GuideDomesticFragment.class.getName();
				break;
			case TAB_FOREIGN:
				fragmentName = GuideForeignFragment.class.getName();
				break;
			default:
				fragmentName = GuideDomesticFragment.class.getName();
				break;
			}
			// Fragment.instantiate creates the page reflectively without arguments, so both page
			// classes need a public no-argument constructor.
			return Fragment.instantiate(mContext, fragmentName);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 1 gets the domestic title.
			int titleResId = R.string.home_tab_domestic;
			switch (position) {
			case TAB_DOMESTIC:
				break;
			case TAB_FOREIGN:
				titleResId = R.string.home_tab_foreign;
				break;
			}
			return ResUtils.getString(titleResId);
		}

		@Override
		public int getCount() {
			return COUNT;
		}
	}
}
