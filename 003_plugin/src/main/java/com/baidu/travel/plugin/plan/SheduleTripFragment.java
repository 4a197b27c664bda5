/*
 * Runs the destination-selection screen: a tabbed pager of three destination pages plus a search
 * bar, with the chosen destinations held in static fields that the page fragments write to
 * directly. onCreate resets that selection and seeds it from the JSON list in the arguments. Picks
 * then arrive from page clicks, from search results in onActivityResult, and as whole-list
 * replacements through EventBus in onEventMainThread. isOwner decides whether a pick opens
 * PlanSelectDestinationActivity or returns the list to the caller, and isForResult decides between
 * returning a result and starting PlanCreateActivity when an event asks to finish.
 */
package com.baidu.travel.plugin.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.plugin.plan.common.CommonFragmentActivity;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SheduleTripFragment extends com.baidu.travel.plugin.plan.common.TopTabFragment implements View.OnClickListener {

	public static final String TAG = SheduleTripFragment.class.getSimpleName();
	public static final int DEFAULT_SELECTED_TAB_INDEX = 1;
	public static final String DESTINATION_ITEMS = "destination_items";
	
	private GuidePagerAdapter mAdapter;
	private static final int SEARCH_REQURST_CODE = 100;
	
	/**
	 * Static, so every instance and page fragment shares one selection; selectedList and
	 * selectedSid stay in step only when changed through addItemToSelection or cleared together.
	 */
	public static ArrayList<PlanSelectDestination.DestinationItem> selectedList = new ArrayList<PlanSelectDestination.DestinationItem>();
	public static HashSet<String> selectedSid = new HashSet<String>();
	public static boolean isForResult = false;
	public static boolean isOwner = true;
	private View mBtnBack;
	
	public static void start(Context context) {
		CommonFragmentActivity.startFragment(context, 
				PluginUtil.PACKAGE_NAME, SheduleTripFragment.class.getName(), true);
	}
	
	public static void startForResult(Activity context, int requestCode, 
			ArrayList<PlanSelectDestination.DestinationItem> selectedDestinations, boolean isOwner) {
		if (context != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_for_result", true);
			// The list travels as a JSON string and is parsed back with PluginUtil.jsonToList in
			// onCreate.
			bundle.putString(DESTINATION_ITEMS, PluginUtil.listToJson(selectedDestinations));
			bundle.putBoolean("isOwner", isOwner);
			CommonFragmentActivity.startFragmentForResult(context, requestCode, 
					SheduleTripFragment.class.getName(), bundle);
		}
	}
	
 	/**
 	 * Deduplicates by sid. Example: adding sid A, then B, then A again returns true, true, false
 	 * and leaves the list as [A, B].
 	 */
 	public static boolean addItemToSelection(PlanSelectDestination.DestinationItem item) {
 		boolean isOK = selectedSid.add(item.sid);
 		if (isOK) {
 			selectedList.add(item);
 		}
 		return isOK;
 	}

	public SheduleTripFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsHelper.onEvent("plan_destination_selection",  "【NA目的地选择】目的地选择页面PV");
		// Cleared on each creation so picks from an earlier screen do not carry over; without
		// arguments isOwner stays true and isForResult false.
		selectedList.clear();
		selectedSid.clear();
		isOwner = true;
		isForResult = false;
		if (getArguments() != null) {
			isForResult =  getArguments().getBoolean("start_for_result");
			// Bundle.getBoolean yields false for a missing key, so arguments without isOwner make
			// this screen a non-owner.
			isOwner =  getArguments().getBoolean("isOwner");
			List<PlanSelectDestination.DestinationItem> list = PluginUtil.jsonToList(getArguments().getString(DESTINATION_ITEMS), PlanSelectDestination.DestinationItem.class);
			if (list != null) {
				for (PlanSelectDestination.DestinationItem item : list) {
					addItemToSelection(item);
				}
			}
		}
		// Built before the view exists so onViewCreated can attach it; the EventBus registration
		// lasts until onDestroy.
		mAdapter = new GuidePagerAdapter(getActivity(), getChildFragmentManager() );
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventFactory.DetinationEvent event) {
		@SuppressWarnings("unchecked")
		ArrayList<PlanSelectDestination.DestinationItem> list = (ArrayList<PlanSelectDestination.DestinationItem>) event.list;
		// The event's list replaces the whole selection, and going through addItemToSelection
		// drops duplicate sids in it.
		selectedList.clear();
		selectedSid.clear();
		for (PlanSelectDestination.DestinationItem item : list) {
			addItemToSelection(item);
		}
		if (isOwner) {
			// The cast requires the current page fragment to implement IDestinationfragment;
			// getItem hands back the adapter's cached instance.
			IDestinationfragment iDestinationfragment = (IDestinationfragment) mAdapter.getItem(mViewPager.getCurrentItem());
			iDestinationfragment.onUpdate();
		}
		// An empty selection never closes the screen, even when the event asks to finish; a prompt
		// is shown instead.
		if (selectedList.size() == 0) {
			DialogUtils.showToast(getActivity(), "选择想去的城市(可多选)");
		} else {
			if (isOwner && event.finish) {
				if (isForResult) {
					Intent dataIntent = new Intent();
					dataIntent.putExtra("data", selectedList);
					getActivity().setResult(Activity.RESULT_OK, dataIntent);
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
		case R.id.search_bar:
			StatisticsHelper.onEvent("plan_destination_selection",  "【NA目的地选择】搜索点击");
			// The value 12 goes to SearchActivity as given; the result comes back under
			// SEARCH_REQURST_CODE.
			SearchActivity.startForResult(getActivity(), 12, SEARCH_REQURST_CODE);
			break;
		}
	}


	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEARCH_REQURST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			PoiSug.PoiSugItem poiSugItem = (PoiSug.PoiSugItem) data.getSerializableExtra("data_key");
			// Only sid and sname of the suggestion are copied; a suggestion with an empty sid is
			// ignored.
			if (poiSugItem != null && !SafeUtils.safeStringEmpty(poiSugItem.sid)) {
				PlanSelectDestination.DestinationItem item = new PlanSelectDestination.DestinationItem();
				item.sid = poiSugItem.sid;
				item.sname = poiSugItem.sname;
				// The page is refreshed only for a new sid, but onDestinationSelected runs for
				// duplicates too.
				if (addItemToSelection(item)) {
					if (isOwner) {
						IDestinationfragment iDestinationfragment = (IDestinationfragment) mAdapter.getItem(mViewPager.getCurrentItem());
						iDestinationfragment.onUpdate();
					}
				} 
				onDestinationSelected(getActivity());
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shedule_trip_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack = view.findViewById(R.id.btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		view.findViewById(R.id.search_bar).setOnClickListener(this);
		setAdapter(mAdapter);

		if (getArguments() != null) {
			// With arguments present the pager opens on index 1, the second of the three pages.
			setCurrentItem(DEFAULT_SELECTED_TAB_INDEX);
		}
		// With three pages, a limit of 2 keeps every page alive whichever one is shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}
	
	@Override
	protected View getTabSplit() {
		TextView split = new TextView(getActivity());
		split.setWidth(1);
		split.setHeight(WindowControl.dip2px(getActivity(), 16));
		split.setBackgroundResource(R.drawable.common_1_dot_separate_line);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		split.setLayoutParams(layoutParams);
		return split;
	}

	@Override
	protected View getTab(ViewGroup parent, CharSequence title, int position) {
		TextView tab;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.plan_create_tab_item,
				parent, false);
		tab = (TextView) rootView.findViewById(R.id.title);
		tab.setText(title);
		rootView.setTag(position);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position tag is checked against mTabHost's child count before the page
				// switches without animation.
				Integer pos = (Integer) v.getTag();
				int tabCount = mTabHost.getChildCount();
				if (pos != null && pos >= 0 && pos < tabCount) {
					mViewPager.setCurrentItem(pos, false);
				}
			}
		});
		return rootView;
	}
	
	
	
	public int getCurrentPage() {
		return mViewPager != null ? mViewPager.getCurrentItem() : 0;
	}
	
	public int getPageCount() {
        // Counts the pager's attached child views, not the adapter's pages; 0 before the view
        // exists.
        return mViewPager != null ? mViewPager.getChildCount() : 0;
    }
	
	/**
	 * Static so page fragments can call it with their own activity. An owner moves on with the
	 * current list; otherwise the list is set as an OK result under the key data and the activity
	 * finishes.
	 */
	public static void onDestinationSelected(Activity avtivity) {
		if(isOwner) {
			PlanSelectDestinationActivity.start(avtivity, selectedList);
		}else {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("data", selectedList);
			avtivity.setResult(Activity.RESULT_OK, dataIntent);
			avtivity.finish();
		}
		
	}
	
	public static class GuidePagerAdapter extends FragmentStatePagerAdapter {

		private Context mContext;
		String[] titleArray;
		String[] fragmentNames = { PlanSelectDestinationHotFragment.class.getName(),
								   PlanSelectDestinationDomesticFragment.class.getName(),
								   PlanSelectDestinationForeignFragment.class.getName()};
		/**
		 * Fragments are created lazily by class name and cached per position, so each position
		 * always yields the same instance; titleArray needs at least as many entries as
		 * fragmentNames.
		 */
		Fragment[] frgmentArray = new Fragment[fragmentNames.length];
		
		public GuidePagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
			titleArray = mContext.getResources().getStringArray(R.array.destination_selection_tabtitle);
		}

		@Override
		public Fragment getItem(int position) {
			if (frgmentArray[position] == null) {
				frgmentArray[position] = Fragment.instantiate(mContext, fragmentNames[position]);
			}
			return frgmentArray[position];
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titleArray[position];
		}

		@Override
		public int getCount() {
			return fragmentNames.length;
		}
	}
	
}
