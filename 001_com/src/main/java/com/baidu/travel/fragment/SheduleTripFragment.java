/*
 * Hosts a three-page tabbed picker of travel destinations and keeps the chosen cities in static
 * fields shared with the page fragments and with onDestinationSelected. onCreate resets that
 * selection, seeds it from the arguments and registers with EventBus. Pages report changes through
 * DetinationEvent, which replaces the selection wholesale, while the search screen adds a single
 * city through onActivityResult. With isOwner set, the page on screen is told to refresh, and a
 * finishing event or search result moves on to the next screen. Otherwise the selection is handed
 * back to the caller as the "data" result.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanSelectDestinationActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;

import de.greenrobot.event.EventBus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class SheduleTripFragment extends TopTabFragment implements View.OnClickListener {

	public static final String TAG = SheduleTripFragment.class.getSimpleName();
	
	public static final int DEFAULT_SELECTED_TAB_INDEX = 1;
	private static final int SEARCH_REQURST_CODE = 100;
	public static final String DESTINATION_ITEMS = "destination_items";
	/**
	 * Ordered selection, while selectedSid holds the same items' sids so duplicates are rejected.
	 * In this class both change only through addItemToSelection or are cleared together.
	 */
	public static ArrayList<DestinationItem> selectedList = new ArrayList<DestinationItem>();
	public static HashSet<String> selectedSid = new HashSet<String>();
	/**
	 * Read from the arguments in onCreate. Bundle.getBoolean yields false for a missing key, so
	 * isOwner ends up true only when there are no arguments or the overload with the isOwner flag
	 * passes true.
	 */
	public static boolean isForResult = false;
	public static boolean isOwner = true;
	private View mBtnBack;

	public static void start(Context context) {
		CommonFragmentActivity.startFragment(context, SheduleTripFragment.class.getName(), true);
	}

	/**
	 * This overload and the fromHotel one put no "isOwner" key, so the picker runs with isOwner
	 * false and returns its selection as a result.
	 */
	public static void startForResult(Activity activity, int requestCode,
			ArrayList<DestinationItem> arrayList) {
		if (activity != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_for_result", true);
			bundle.putSerializable(DESTINATION_ITEMS, arrayList);
			CommonFragmentActivity.startFragmentForResult(activity, requestCode,
					SheduleTripFragment.class.getName(), bundle);
		}
	}

	/**
	 * fromHotel makes onViewCreated open on the second tab.
	 */
	public static void startForResult(Activity activity, boolean fromHotel,
			int requestCode, ArrayList<DestinationItem> arrayList) {
		if (activity != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_for_result", true);
			bundle.putBoolean("start_from_hotel", fromHotel);
			bundle.putSerializable(DESTINATION_ITEMS, arrayList);
			CommonFragmentActivity.startFragmentForResult(activity, requestCode,
					SheduleTripFragment.class.getName(), bundle);
		}
	}
	
	public static void startForResult(Activity activity, int requestCode,
			ArrayList<DestinationItem> arrayList, boolean isOwner) {
		if (activity != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_for_result", true);
			bundle.putSerializable(DESTINATION_ITEMS, arrayList);
			bundle.putBoolean("isOwner", isOwner);
			CommonFragmentActivity.startFragmentForResult(activity, requestCode,
					SheduleTripFragment.class.getName(), bundle);
		}
	}
	

	/**
	 * Adds the item only when its sid is new and reports whether it did. For example, adding sids
	 * "a", "b", "a" returns true, true, false and leaves two items.
	 */
	public static boolean addItemToSelection(DestinationItem i) {
		boolean ret = false;
		if (selectedSid.add(i.sid)) {
			selectedList.add(i);
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * Pager适配器
	 * 
	 */
	public static class GuidePagerAdapter extends FragmentStatePagerAdapter {

		String[] fragmentNames = {
				PlanSelectDestinationHotFragment.class.getName(),
				PlanSelectDestinationDomesticFragment.class.getName(),
				PlanSelectDestinationForeignFragment.class.getName(),
		};
		/**
		 * Caches each page instance so getItem returns the same object every time; the outer
		 * fragment relies on this to call onUpdate on the page on screen.
		 */
		Fragment[] frgmentArray = new Fragment[fragmentNames.length];
		private Context mContext;
		String[] titleArray;

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
			mContext = BaiduTravelApp.getContext();
			// Titles are indexed by page position, so the string array needs at least as many
			// entries as fragmentNames.
			titleArray = mContext.getResources().getStringArray(
					R.array.plan_destination_text);
		}

		@Override
		public Fragment getItem(int position) {
			if (frgmentArray[position] == null) {
				frgmentArray[position] = Fragment.instantiate(mContext,
						fragmentNames[position]);
			}
			return frgmentArray[position];
		}

		@Override
		public int getCount() {
			return fragmentNames.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titleArray[position];
		}

	}

	private GuidePagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsHelper.onEvent("plan_destination_selection",
				"【NA目的地选择】目的地选择页面PV");
		// The static selection may still hold an earlier instance's cities, so it is reset before
		// the arguments seed it.
		selectedList.clear();
		selectedSid.clear();
		isOwner = true;
		isForResult = false;
		if (getArguments() != null) {
			isForResult = getArguments().getBoolean("start_for_result");
			isOwner = getArguments().getBoolean("isOwner");
			@SuppressWarnings("unchecked")
			ArrayList<DestinationItem> arr = (ArrayList<DestinationItem>) getArguments()
					.getSerializable(DESTINATION_ITEMS);
			if (arr != null) {
				for (DestinationItem i : arr) {
					addItemToSelection(i);
				}
			}
		}
		mAdapter = new GuidePagerAdapter(getChildFragmentManager());
		// Paired with unregister in onDestroy; onEventMainThread is the receiving method.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	//已经选择的城市
	public void onEventMainThread(EventFactory.DetinationEvent e) {
		// Replaces the whole selection with the event's list, dropping any duplicate sids.
		ArrayList<DestinationItem> arr = (ArrayList<DestinationItem>) e.list;
		selectedList.clear();
		selectedSid.clear();
		for (DestinationItem i : arr) {
			addItemToSelection(i);
		}
		// The cast requires every page fragment to implement IDestinationfragment.
		if (isOwner) {
			((IDestinationfragment) mAdapter.getItem(mViewPager.getCurrentItem())).onUpdate();
		}
		// An empty selection shows a prompt and never finishes the screen, even when e.finish is
		// set.
		if (selectedList.size() == 0) {
			DialogUtils.showToast("选择想去的城市(可多选)");
		} else {
			if (isOwner && e.finish) {
				// In for-result mode the list is returned under "data"; otherwise it opens plan
				// creation with it. Either way this screen then closes.
				if (isForResult) {
					Intent i = new Intent();
					i.putExtra("data", selectedList);
					getActivity().setResult(Activity.RESULT_OK,i);
				} else {
					PlanCreateActivity.start(getActivity(), selectedList);
				}
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_view:
			StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】搜索点击");
			// The chosen city comes back in onActivityResult under SEARCH_REQURST_CODE.
			SearchActivity.startForResult(getActivity(), 12,
					SEARCH_REQURST_CODE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEARCH_REQURST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			PoiSugItem poi = (PoiSugItem) data
					.getSerializableExtra("data_key");
			// A result without a sid is ignored. Only sid and sname are copied into the new
			// DestinationItem.
			if (poi != null && !SafeUtils.safeStringEmpty(poi.sid)) {
				DestinationItem item = new DestinationItem();
				item.sid = poi.sid;
				item.sname = poi.sname;
				if (addItemToSelection(item)) {
					if (isOwner) {
						((IDestinationfragment) mAdapter.getItem(mViewPager.getCurrentItem())).onUpdate();
					}
				}
				// Runs even when the city was already selected, so a repeated search still moves
				// on with the current list.
				onDestinationSelected(getActivity());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shedule_trip_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		mBtnBack = view.findViewById(R.id.btnTitleBack);
		mBtnBack.setVisibility(View.VISIBLE);

		view.findViewById(R.id.search_view).setOnClickListener(this);

		setAdapter(mAdapter);

		if (getArguments() != null && getArguments().getBoolean("start_from_hotel")) {
			// Opens the second tab when launched from the hotel flow.
			setCurrentItem(1);
		}
		// With three pages, a limit of 2 keeps every page alive, so the cached page instances stay
		// attached while the user switches tabs.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	@Override
	protected View getTabSplit() {
		// Builds a 1-pixel-wide, 16dp-high vertical line, centered between tabs.
		TextView textView = new TextView(getActivity());
		textView.setWidth(1);
		textView.setHeight(WindowControl.dip2px(getActivity(), 16));
		textView.setBackgroundResource(R.drawable.line_vertical);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		return textView;
	}

	@Override
	protected View getTab(ViewGroup parent, CharSequence titile, int position) {
		View tabIcon = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.top_tab_middle_margin, parent, false);
		((TextView) tabIcon.findViewById(R.id.textview)).setText(titile);
		// The position is stored as the tag so the click handler knows which page to show.
		// Out-of-range tags are ignored, and the page switch is not animated.
		tabIcon.setTag(position);
		tabIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer index = (Integer) v.getTag();
				int count = mTabHost.getChildCount();
				if(index != null && index>=0 && index<count) {
					mViewPager.setCurrentItem(index, false);
				}
			}
		});
		return tabIcon;
	}
	
	/**
	 * Returns 0 before the pager exists.
	 */
	public int getCurrentPage() {
		if(mViewPager != null) {
			return mViewPager.getCurrentItem();
		}
		return 0;
	}
	
	public int getPageCount() {
		if(mViewPager != null) {
			// Counts the pager's currently attached child views, not the adapter's page count.
			return mViewPager.getChildCount();
		}
		return 0;
	}

	/**
	 * Owner mode opens the next destination screen with the selection. Otherwise the selection is
	 * returned as the "data" result and the given activity finishes.
	 */
	public static void onDestinationSelected(Activity activity) {
		if (isOwner) {
			PlanSelectDestinationActivity.start(activity, selectedList);
		}else {
			Intent i = new Intent();
			i.putExtra("data", selectedList);
			activity.setResult(Activity.RESULT_OK,i);
			activity.finish();
		}
	}
}
