package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.plugin.plan.OffineCity;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory.RefreshedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.baidu.travel.util.EventFactory;

/**
 * Lists the "china" destination groups and toggles taps into the selection it shares with
 * SheduleTripFragment.
 */
public class PlanSelectDestinationDomesticFragment extends Fragment implements IDestinationfragment {
	
	private FriendlyTipsLayout mFriendlyTipsLayout;
	PlanSelectDestinationDomesticFragment$PlanSelectAdapter mAdapter;
	ExpandableListView mListView;
	static HashSet<String> selectedSid;
	ArrayList<PlanSelectDestination.DestinationItem> selectedList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(2130969125, container, false);
		mFriendlyTipsLayout = (FriendlyTipsLayout) v.findViewById(R.id.base_layout_widget_friendly_tips);
		mListView = (ExpandableListView) v.findViewById(R.id.city_list_view);
		mListView.setTextFilterEnabled(true);
		mListView.setOnGroupExpandListener(onGroupExpandListener);
		
		// When cities are not loaded yet, loading starts and a RefreshedEvent later builds the
		// list.
		List<PlanSelectDestination.DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("china");
		if (null == list) {
			mFriendlyTipsLayout.showLoading(true);
			OffineCity.getInstance().loadCitys(getActivity());
		} else {
			createCityListView();
		}
		EventBus.getDefault().register(this);
		return v;
	}
	
	/**
	 * The first refresh builds the adapter and hides the loading tip. Later refreshes only redraw.
	 */
	public void onEventMainThread(EventFactory.RefreshedEvent event) {
		if (null == mAdapter) {
			createCityListView();
			mFriendlyTipsLayout.showLoading(false);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields point at the same set and list objects as SheduleTripFragment, so changes
		// here show there. The set holds sids and the list holds items, and both are kept in step.
		this.selectedList = SheduleTripFragment.selectedList;
		this.selectedSid = SheduleTripFragment.selectedSid;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}


	private void createCityListView() {
		List<PlanSelectDestination.DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("china");
		// The adapter stays null while the group list is null, so onUpdate and onResume skip
		// redrawing.
		mAdapter = null;
		if (null != list) {
			mAdapter = new PlanSelectDestinationDomesticFragment$PlanSelectAdapter(getActivity(), mOnclickListener, list);
		}
		if (null != mAdapter) {
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void onUpdate() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】境内目的地点击");
			PlanSelectDestination.DestinationItem item = (PlanSelectDestination.DestinationItem) v.getTag();
			
			if (null == item) {
				return;
			}
			// The cap of 20 is checked before the toggle; at 20 a tap on an unselected item only
			// shows the toast.
			if (selectedList.size() >= 20 && !selectedSid.contains(item.sid)) {
				DialogUtils.showToast(2131690920);
				return;
			}
			// add returns false for a sid already held, which turns this tap into a deselect.
			if (selectedSid.add(item.sid)) {
				selectedList.add(item);
				//集合发生了变化
				
				if(null != mAdapter){
					mAdapter.notifyDataSetChanged();
				}
				// SheduleTripFragment is told only about additions.
				SheduleTripFragment.onDestinationSelected(getActivity());
			} else {
				// The list holds items rather than sids, so the item's position is found by
				// comparing sids.
				int index = 0;
				for (; index < selectedList.size(); ++index) {
					if (selectedList.get(index).sid.equals(item.sid)) {
						break;
					}
				}
				// Both collections are changed only when the item is found, so the set and the
				// list stay in step.
				if (index < selectedList.size()) {
					selectedSid.remove(item.sid);
					selectedList.remove(index);
					if(null != mAdapter){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	ExpandableListView.OnGroupExpandListener  onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Scrolls so the group just expanded comes into view.
			mListView.smoothScrollToPosition(groupPosition);
		}
	};
}
