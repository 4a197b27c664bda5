/*
 * Shows the domestic ("china") destination groups from the OffineCity cache in an expandable list,
 * and lets the user toggle destinations in a selection shared with SheduleTripFragment. onCreate
 * takes over the shared selected list and sid set. onCreateView then either builds the adapter at
 * once or shows a loading tip and asks OffineCity to load; in that case the adapter is built when
 * a RefreshedEvent arrives on the EventBus. Clicks on child rows or on childless group names go to
 * mOnclickListener, which adds or removes the item's sid in both collections and redraws the list;
 * the adapter reads the sid set to draw each row's selected state.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.model.PlanSelectDestination.DestinationGroup;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.EventFactory.RefreshedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * 国内数据
 */
public class PlanSelectDestinationDomesticFragment extends Fragment implements IDestinationfragment{

    private FriendlyTipsLayout mFriendlyTipsLayout;
	private ExpandableListView mListView;
	private PlanSelectAdapter mAdapter;
	
	/**
	 * Static so the static adapter class can read it directly; onCreate points it at
	 * SheduleTripFragment.selectedSid, the same set the foreign fragment uses, so selections show
	 * in both.
	 */
	private static HashSet<String> selectedSid;
	/**
	 * Ordered selected items kept in step with selectedSid: each sid in the set has one entry here
	 * with the same sid.
	 */
	private ArrayList<DestinationItem> selectedList;
	
	private OnClickListener mOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    StatisticsHelper.onEvent("plan_destination_selection",
		    		"【NA目的地选择】境内目的地点击");
			// The adapter sets this tag on child text views and on the names of childless groups;
			// a view without a tag is ignored.
			DestinationItem item = (DestinationItem) v.getTag();
			if (item != null) {
				// the limit only blocks adding; already selected items can still be deselected
				if (selectedList.size() >= 20 && !selectedSid.contains(item.sid)) {
					DialogUtils.showToast(getActivity(), R.string.plan_most_dest_hint);
				} else {
					// Set.add returns false when the sid is already present, so one click handler
					// both selects and deselects. Example: with 5 selected, tapping a new item
					// adds it (6); tapping it again takes the else branch and removes it (5).
					boolean addSuccess = selectedSid.add(item.sid);
					if (addSuccess) {
						selectedList.add(item);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
						SheduleTripFragment.onDestinationSelected(getActivity());
					} else {
						int size = selectedList.size();
						int i = 0;
						// Searches by sid rather than by object, since the tapped item may be a
						// different object than the stored one.
						for (; i < size; i++) {
							DestinationItem tempItem = selectedList.get(i);
							if (tempItem.sid.equals(item.sid)) {
								break;
							}
						}
						// If no entry matched, i equals size and nothing is removed from either
						// collection.
						if (i < selectedList.size()) {
							selectedSid.remove(item.sid);
							selectedList.remove(i);
							if(mAdapter != null){
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_select_dest_activity, container,false);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		mListView = (ExpandableListView) view.findViewById(R.id.list);
		
		mListView.setTextFilterEnabled(true);
		mListView.setOnGroupExpandListener(onGroupExpandListener);

		// A null list means the "china" data is not cached yet; the view is finished later in
		// onEventMainThread.
		if (OffineCity.getInstance().getDestinationGroupList("china") == null) {
	         mFriendlyTipsLayout.showLoading(true);
	         OffineCity.getInstance().loadCitys(getActivity());
	    }else{
	        createCityListView();
	    }
        // Paired with the unregister in onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);

		return view;
	}
	
	/**
	 * Called by EventBus on the main thread. With no adapter yet (first load) it builds the list
	 * and hides the loading tip; otherwise it only redraws the existing rows.
	 */
	public void onEventMainThread(RefreshedEvent event) {
	    if(mAdapter == null){
	        createCityListView();
	        mFriendlyTipsLayout.showLoading(false);
	    }else{
	        mAdapter.notifyDataSetChanged();
	    }
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onCreateView, so these references are set before the click listener
		// or adapter can use them.
		selectedList = SheduleTripFragment.selectedList;
		selectedSid = SheduleTripFragment.selectedSid;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return so that selections changed elsewhere, for example in the foreign
		// fragment, are shown.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a new adapter from the current "china" list; if the list is null, the ListView keeps
	 * its previous adapter and visibility.
	 */
	private void createCityListView(){
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("china");
        mAdapter = null;
        if(list != null){
            mAdapter = new PlanSelectAdapter(getActivity(),mOnclickListener,list);
        }
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    }
	
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// The group index is passed as the list position to scroll to.
			mListView.smoothScrollToPosition(groupPosition);
		}
	};
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    EventBus.getDefault().unregister(this);
	}
	

	/**
	 * Each row is a DestinationGroup with optional child DestinationItems; a group with no
	 * children acts as a single destination and is selectable itself.
	 */
	private static class PlanSelectAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;
		private List<DestinationGroup> mGroups;
		private OnClickListener mListener;
		
		
		public List<DestinationGroup> getGroup(){
		    return mGroups;
		}
		
		public PlanSelectAdapter(Context context, OnClickListener listener, List<DestinationGroup> groups) {
			super();
			mListener = listener;
			mGroups = groups;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return (mGroups != null) ? mGroups.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Positions out of range, a null group list or a group without a list all count as
			// zero children.
			if (mGroups != null && groupPosition >= 0 && groupPosition < mGroups.size()) {
				DestinationGroup group = mGroups.get(groupPosition);
				if (group != null && group.list != null) {
					return group.list.size();
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (mGroups != null && groupPosition >= 0 && groupPosition < mGroups.size()) ? mGroups
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			DestinationGroup group = (DestinationGroup) getGroup(groupPosition);
			if (group != null && group.list != null && group.list.size() > 0) {
				return group.list.get(childPosition);
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, so the list does not rely on ids
			// staying the same across data changes.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			DestinationGroup group = (DestinationGroup) getGroup(groupPosition);
			if (group == null) {
				return null;
			}

			GroupView viewHolder = null;
			// Recycled group views carry their GroupView holder in the tag, so the lookups run
			// only on first inflation.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.plan_select_destination_group_item, parent,false);
				viewHolder = new GroupView();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.count = (TextView) convertView.findViewById(R.id.count);
				viewHolder.expandView = (ImageView) convertView.findViewById(R.id.expand_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupView) convertView.getTag();
			}

			viewHolder.name.setText(group.key);
			int childCount = (group.list != null) ? group.list.size() : 0;
			viewHolder.count.setText((group.list != null) ? String.valueOf(group.list.size()) : "0");

			viewHolder.count.setText(String.valueOf(childCount));
			// The count and the expand arrow are hidden for childless groups.
			viewHolder.count.setVisibility((childCount > 0) ? View.VISIBLE : View.GONE);
			
	        
	        viewHolder.expandView.setSelected(isExpanded);
	        viewHolder.expandView.setVisibility((childCount > 0)? View.VISIBLE: View.GONE);
	        // A childless group is tagged with its own DestinationItem and selected by its sid. A
	        // group with children is highlighted when any child is selected.
	        if(childCount == 0){
	            viewHolder.name.setTag(group.getDestinationItem());
	            viewHolder.name.setOnClickListener(mListener);
	            viewHolder.name.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(group.sid));
	        } else{
                viewHolder.name.setSelected(hasChildSelected(group));
                // Undoes the clickable state that setOnClickListener left on a recycled view that
                // earlier showed a childless group, so this name takes no clicks.
                viewHolder.name.setClickable(false);
            }
	        
			return convertView;
		}
		
		/**
		 * Linear scan over the children; it is only called when childCount is above 0, so
		 * group.list is not null.
		 */
		private boolean hasChildSelected(DestinationGroup group){
		    for(DestinationItem item : group.list){
		        if(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid)){
		            return true;
		        }
		    }
		    return false;
		    
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			DestinationItem child = (DestinationItem) getChild(groupPosition, childPosition);
			if (child == null) {
				return null;
			}

			ChildView viewHolder = new ChildView();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.plan_select_destination_child_item_oneline,
						parent, false);

				viewHolder.text = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildView) convertView.getTag();
			}

			// Text, tag, listener and selected state are reset on every bind, because recycled
			// views move between children.
			viewHolder.text.setText(child.sname);
			viewHolder.text.setTag(child);
			viewHolder.text.setOnClickListener(mListener);
			viewHolder.text.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(child.sid));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public static class GroupView {
			public TextView name;
			public TextView count;
			public ImageView expandView;
		}

		public static class ChildView {
			public TextView text;
		}
	}

	/**
	 * Called through IDestinationfragment to redraw when the shared selection changes outside this
	 * fragment.
	 */
	@Override
	public void onUpdate() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
}
