/*
 * Lists domestic destinations, read from OffineCity under the "china" key, as groups in an
 * expandable list, and lets the user toggle destinations in and out of a trip selection. The
 * selection is a set of sids plus an ordered list of items, both shared with SheduleTripFragment.
 * The adapter reads the set to mark rows as selected, and the click listener changes both
 * collections and then refreshes the adapter. When the cities are not yet loaded, a loading tip is
 * shown and the list is built later, when a RefreshedEvent arrives on the main thread.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class PlanSelectDestinationDomesticFragment extends Fragment implements IDestinationfragment {
	
	private FriendlyTipsLayout mFriendlyTipsLayout;
	PlanSelectAdapter mAdapter;
	ExpandableListView mListView;
	/**
	 * Static so the static nested adapter can read it through the class name. onCreate must set it
	 * before any row is drawn, because every getGroupView and getChildView call uses it.
	 */
	static HashSet<String> selectedSid;
	/**
	 * Kept in step with selectedSid: the set answers membership and the list keeps the selected
	 * items in tap order.
	 */
	ArrayList<PlanSelectDestination.DestinationItem> selectedList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(2130969125, container, false);
		mFriendlyTipsLayout = (FriendlyTipsLayout) v.findViewById(R.id.base_layout_widget_friendly_tips);
		mListView = (ExpandableListView) v.findViewById(R.id.city_list_view);
		mListView.setTextFilterEnabled(true);
		mListView.setOnGroupExpandListener(onGroupExpandListener);
		
		// A null result means the city data is not loaded yet, so loadCitys is started and the
		// view is built later in onEventMainThread.
		List<PlanSelectDestination.DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("china");
		if (null == list) {
			mFriendlyTipsLayout.showLoading(true);
			OffineCity.getInstance().loadCitys(getActivity());
		} else {
			createCityListView();
		}
		// Registers for RefreshedEvent; onDestroyView unregisters, so events only reach a live
		// view.
		EventBus.getDefault().register(this);
		return v;
	}
	
	/**
	 * Called by EventBus on the UI thread. The first event builds the adapter and hides the
	 * loading tip; later events only refresh selection marks. If the data is still null, the
	 * adapter stays null but the tip is hidden anyway.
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
		// Both fields are assigned the same objects that SheduleTripFragment holds, so a change
		// made by either fragment is seen by the other.
		this.selectedList = SheduleTripFragment.selectedList;
		this.selectedSid = SheduleTripFragment.selectedSid;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The shared selection may have been changed by other holders of the same set and list
		// while this fragment was paused, so the rows are redrawn.
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}


	private void createCityListView() {
		List<PlanSelectDestination.DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("china");
		// The adapter is reset first; if the list is null it stays null and the list view is left
		// untouched, which the null checks in the other methods rely on.
		mAdapter = null;
		if (null != list) {
			mAdapter = new PlanSelectAdapter(getActivity(), mOnclickListener, list);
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
			// The tag is a DestinationItem, set either on a child row's text or on a childless
			// group's name.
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
			// HashSet.add returns false when the sid is already present, so the same tap selects
			// an unselected item and deselects a selected one.
			if (selectedSid.add(item.sid)) {
				selectedList.add(item);
				//集合发生了变化
				
				if(null != mAdapter){
					mAdapter.notifyDataSetChanged();
				}
				// SheduleTripFragment is told only when a destination is added, not when one is
				// removed.
				SheduleTripFragment.onDestinationSelected(getActivity());
			} else {
				// Linear search by sid, because selectedList may hold a different DestinationItem
				// instance with the same sid.
				int index = 0;
				for (; index < selectedList.size(); ++index) {
					if (selectedList.get(index).sid.equals(item.sid)) {
						break;
					}
				}
				// The index equals the list size only when no match was found; in that case
				// neither collection is changed.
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
			// The group index is passed straight to the list view as the position to scroll to.
			mListView.smoothScrollToPosition(groupPosition);
		}
	};

	/**
	 * Static, so it holds no outer-fragment reference; it reads the selection only through the
	 * static selectedSid.
	 */
	static class PlanSelectAdapter extends BaseExpandableListAdapter {
	
		private List<PlanSelectDestination.DestinationGroup> mGroups;
		private LayoutInflater mInflater;
	
		private View.OnClickListener mListener;
	
		public List<PlanSelectDestination.DestinationGroup> getGroup(){
			return mGroups;
		}
	
		public PlanSelectAdapter(Context context, View.OnClickListener listener, List<PlanSelectDestination.DestinationGroup> groups) {
			this.mListener = listener;
			this.mGroups = groups;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return mGroups != null ? mGroups.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Out-of-range or missing data yields zero children rather than an exception.
			if (null == mGroups || groupPosition < 0 || groupPosition >= mGroups.size()) {
				return 0;
			}
			PlanSelectDestination.DestinationGroup group = mGroups.get(groupPosition);
			if (null == group || null == group.list) {
				return 0;
			}
			return group.list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (null == mGroups || groupPosition < 0 || groupPosition >= mGroups.size()) {
				return null;
			}
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			PlanSelectDestination.DestinationGroup item = (PlanSelectDestination.DestinationGroup) getGroup(groupPosition);
			// An empty or missing child list returns null, and getChildView then returns null too.
			if (null == item || null == item.list || item.list.size() <= 0) {
				return null;
			}
			return item.list.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, matching hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean bIsExpanded, View convertView, ViewGroup parent) {
			PlanSelectDestination.DestinationGroup item = (PlanSelectDestination.DestinationGroup) getGroup(groupPosition);
			if (null == item) {
				return null;
			}
			GroupView gv = null;
			// View-holder reuse: a recycled convertView already carries its GroupView in its tag.
			if (null == convertView) {
				convertView = mInflater.inflate(2130969128, parent, false);
				gv = new GroupView();
				gv.name = (TextView) convertView.findViewById(R.id.name);
				gv.count = (TextView) convertView.findViewById(R.id.count);
				gv.expandView = (ImageView) convertView.findViewById(R.id.expand);
				convertView.setTag(gv);
			} else {
				gv = (GroupView) convertView.getTag();
			}
			gv.name.setText(item.key);
			int count = 0;
			if (null != item.list) {
				count = item.list.size();
			}
			gv.count.setText((null !=  item.list ?  String.valueOf(item.list.size()) : "0"));
			gv.count.setText(String.valueOf(count));
			// The count and expand arrow are hidden for groups with no children, for example a
			// group whose list is null.
			gv.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			gv.expandView.setSelected(bIsExpanded);
			gv.expandView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			// a group without children is itself a selectable destination
			if(count == 0){
				// A childless group is tagged with its own DestinationItem, so the shared click
				// listener toggles it like a child.
				gv.name.setTag(item.getDestinationItem());
				gv.name.setOnClickListener(this.mListener);
				gv.name.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid) ? true : false);
			}else{
				// A group with children is highlighted when any child is selected. Its name is not
				// clickable, so a tap on it reaches the list and expands the group.
				boolean selected = hasChildSelected(item);
				gv.name.setSelected(selected);
				gv.name.setClickable(false);
			}
			return convertView;
		}
	
		private boolean hasChildSelected(PlanSelectDestination.DestinationGroup group){
			for(PlanSelectDestination.DestinationItem item : group.list){
				if(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid)){
					return true;
				}
			}
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean bIsLastChild, View convertView, ViewGroup parent) {
			PlanSelectDestination.DestinationItem item = (PlanSelectDestination.DestinationItem) getChild(groupPosition, childPosition);
			if (null == item) {
				return null;
			}
			ChildView cv = new ChildView();
			// On reuse, the ChildView created above is replaced by the one stored in the recycled
			// view's tag.
			if (null == convertView) {
				convertView = mInflater.inflate(2130969127, parent, false);
				cv.text = (TextView) convertView.findViewById(2131624538);
				convertView.setTag(cv);
			} else {
				cv = (ChildView) convertView.getTag();
			}
			cv.text.setText(item.sname);
			cv.text.setTag(item);
			cv.text.setOnClickListener(mListener);
			// Highlight follows membership of the item's sid in the shared set, so
			// notifyDataSetChanged after a toggle redraws it.
			cv.text.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid) ? true : false);
		
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public static class ChildView {
			public TextView text;
		}

		public static class GroupView {
			public TextView name;
			public TextView count;
			public ImageView expandView;
		}
	}
}
