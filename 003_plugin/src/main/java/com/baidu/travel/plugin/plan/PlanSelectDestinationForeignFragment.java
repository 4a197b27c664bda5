/*
 * Shows foreign destinations from the OffineCity cache, filtered by area, with a left-hand area
 * list and a right-hand expandable list of destination groups. onCreateView sets up the area list,
 * then either builds the destination adapter from the cached "all" area or shows a loading tip and
 * waits for a RefreshedEvent on the EventBus. Picking an area in GroupAdapter swaps the groups in
 * the existing PlanSelectAdapter through updateData. Clicks on destinations go to
 * mOnclickListener, which toggles the item in the selected list and sid set shared with
 * SheduleTripFragment. The adapter reads that set to draw each row's selected state.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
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

public class PlanSelectDestinationForeignFragment extends Fragment implements IDestinationfragment{

    private FriendlyTipsLayout mFriendlyTipsLayout;
	private ExpandableListView mListView;
	/**
	 * Left-side area filter driven by GroupAdapter; picking a row changes which groups mListView
	 * shows.
	 */
	private ListView mGroupListView;
	
	private PlanSelectAdapter mAdapter;
	
	/**
	 * Static because the static adapter reads it directly; onCreate points it at
	 * SheduleTripFragment.selectedSid, the same set the domestic fragment uses.
	 */
	private static HashSet<String> selectedSid;
	/**
	 * Selected items in order; each sid in selectedSid has one entry here with the same sid.
	 */
	private ArrayList<DestinationItem> selectedList;
	
	private OnClickListener mOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    StatisticsHelper.onEvent("plan_destination_selection",
                    "【NA目的地选择】境外目的地点击");
			// The tag is the DestinationItem the adapter set on the clicked child text or
			// childless group name.
			DestinationItem item = (DestinationItem) v.getTag();
			if (item != null) {
				// the limit only blocks adding; already selected items can still be deselected
				if (selectedList.size() >= 20 && !selectedSid.contains(item.sid)) {
					DialogUtils.showToast(getActivity(), R.string.plan_most_dest_hint);
				} else {
					// Set.add returning false means the sid was already selected, so this click
					// removes it instead of adding it.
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
						// Finds the stored entry by sid; if none matches, i ends equal to size and
						// neither collection changes.
						for (; i < size; i++) {
							DestinationItem tempItem = selectedList.get(i);
							if (tempItem.sid.equals(item.sid)) {
								break;
							}
						}
						if (i < selectedList.size()) {
							selectedSid.remove(item.sid);
							selectedList.remove(i);
							if(mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_select_dest, container, false);
		
		// This fragment uses the layout without its bottom bar.
		view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);//hide bottom
		
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		
		mListView = (ExpandableListView) view.findViewById(R.id.list);
		mListView.setOnGroupExpandListener(onGroupExpandListener);
		mListView.setTextFilterEnabled(true);
		
		mGroupListView = (ListView)view.findViewById(R.id.group);
		// The area list is set up before data is requested, so it shows even while cities load.
		initGroupList();
		
		requestData();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

		return view;
	}
	
	/**
	 * On every refresh the adapter is rebuilt from the "all" area, whichever area the left list
	 * currently shows as selected.
	 */
	public void onEventMainThread(RefreshedEvent event) {
	    createCityListView("all");
        mFriendlyTipsLayout.showLoading(false);
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
	
	/**
	 * Package-private so the item click listener and getView can read its selection field.
	 */
	GroupAdapter adpter;
	private void initGroupList(){
	    adpter = new GroupAdapter();
	    mGroupListView.setAdapter(adpter);
	    
	    mGroupListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted area does nothing. Otherwise the highlight moves and the
                // right list switches area; for example, position 2 maps to "asia" through
                // getItem.
                if(adpter.selection != position){
                    adpter.selection = position;
                    adpter.notifyDataSetChanged();
                    updateCityListView((String)adpter.getItem(position));
                    
                }
            }
        });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		selectedList = SheduleTripFragment.selectedList;
		selectedSid = SheduleTripFragment.selectedSid;
	}
	
	@Override
	public void onResume() {
		// Unlike the domestic fragment, no redraw happens on resume.
		super.onResume();
	}
	
	private void requestData() {
        // Only the "all" area is checked; the other areas are read from the same cache when
        // picked.
        if(OffineCity.getInstance().getDestinationGroupList("all") == null){
            mFriendlyTipsLayout.showLoading(true);
            OffineCity.getInstance().loadCitys(getActivity());
        }else{
            createCityListView("all");
        }
    }
	
	/**
	 * Replaces the adapter. If the cache has no list for the area, the ListView keeps its previous
	 * adapter.
	 */
	private void createCityListView(String area){
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList(area);
        mAdapter = null;
        if(list != null){
            mAdapter = new PlanSelectAdapter(getActivity(),mOnclickListener,list);
        }
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Keeps the adapter and swaps its groups. If no adapter exists yet (data still loading), only
	 * the area highlight changes. A null list gives zero groups through getGroupCount.
	 */
	private void updateCityListView(String area){
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList(area);
        if(mAdapter != null){
            mAdapter.updateData(list);
        }
    }
	
	
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			mListView.smoothScrollToPosition(groupPosition);
		}
	};
	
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
		
		/**
		 * Replaces the backing list and redraws; the list is not copied.
		 */
		public void updateData(List<DestinationGroup> groups){
		    mGroups = groups;
		    notifyDataSetChanged();
		}

		/**
		 * Only called for groups with children, so group.list is not null.
		 */
		private boolean hasChildSelected(DestinationGroup group){
            for(DestinationItem item : group.list){
                if(PlanSelectDestinationForeignFragment.selectedSid.contains(item.sid)){
                    return true;
                }
            }
            return false;
            
        }

		@Override
		public int getGroupCount() {
			return (mGroups != null) ? mGroups.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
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
			// Returns null for a child position past the end, and getChildView then returns null.
			if (group != null &&
			        group.list != null &&
			        group.list.size() > 0&&
			        childPosition<group.list.size()) {
				return group.list.get(childPosition);
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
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
			// A null child list counts as zero, which makes the group behave as a single
			// destination.
			int childCount = (group.list != null) ? group.list.size() : 0;

			viewHolder.count.setText(String.valueOf(childCount));
			viewHolder.count.setVisibility((childCount > 0) ? View.VISIBLE : View.GONE);
			
	        
	        viewHolder.expandView.setSelected(isExpanded);
	        viewHolder.expandView.setVisibility((childCount > 0)? View.VISIBLE: View.GONE);
	        // A childless group is tagged with its own DestinationItem and selected by its sid. A
	        // group with children is highlighted when any child is selected.
	        if(childCount == 0){
	            viewHolder.name.setTag(group.getDestinationItem());
	            viewHolder.name.setOnClickListener(mListener);
	            viewHolder.name.setSelected(PlanSelectDestinationForeignFragment.selectedSid.contains(group.sid));
	        }else{
	            viewHolder.name.setSelected(hasChildSelected(group));
	            // Clears the clickable state that setOnClickListener left on a recycled view that
	            // earlier showed a childless group.
	            viewHolder.name.setClickable(false);
	        }
	        
			return convertView;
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
				// Recycled child views already hold a ChildView in their tag, which replaces the
				// new holder.
				viewHolder = (ChildView) convertView.getTag();
			}
			
			// Text, tag, listener and selected state are reset on every bind because child views
			// are recycled.
			viewHolder.text.setText(child.sname);
			viewHolder.text.setTag(child);
			viewHolder.text.setOnClickListener(mListener);
			viewHolder.text.setSelected(PlanSelectDestinationForeignFragment.selectedSid.contains(child.sid));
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
	 * Inner, non-static class so getView can call getActivity(). areaName holds the labels and
	 * area holds the matching cache keys at the same index. getCount uses areaName's length while
	 * getItem indexes area, so both arrays must keep the same length and order.
	 */
	class GroupAdapter extends BaseAdapter{

	    String[] areaName = new String[]{"全部","港澳台","亚洲","欧洲","非洲","南美洲","大洋洲","北美洲"};
	    String[] area = new String[]{"all","gangaotai","asia","europe","afrika","southamerica","oceania","northamerica"};
	    
	    /**
	     * Index of the highlighted area; it starts at 0, which is "all", the area requestData
	     * loads.
	     */
	    int selection = 0;
        
        @Override
        public int getCount() {
            return areaName.length;
        }

        @Override
        public Object getItem(int position) {
            return area[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // No view holder is used here, so the child views are looked up on every bind.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.plan_select_destination_left_group, parent, false);
            }
            TextView textview = (TextView) convertView.findViewById(R.id.name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.expand_image);
            textview.setText(areaName[position]);
            textview.setSelected(position == selection);
            // Only the selected row shows its image; the others keep their space with INVISIBLE.
            imageView.setVisibility(position == selection?View.VISIBLE:View.INVISIBLE);
            return convertView;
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
