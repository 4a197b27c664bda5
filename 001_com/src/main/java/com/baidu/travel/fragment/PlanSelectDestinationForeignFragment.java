/*
 * Shows foreign destinations as an expandable list of groups and their destinations, filtered by a
 * side list of regions, and lets the user toggle destinations in a selection shared with
 * SheduleTripFragment through its static selectedList and selectedSid. onCreate binds those shared
 * collections before onCreateView builds both lists. Group data comes from OffineCity keyed by
 * region. If the "all" list is not loaded yet, the fragment shows a loading tip, asks OffineCity
 * to load cities, and rebuilds the list for "all" when a RefreshedEvent arrives over EventBus.
 * Taps on destination names go to one shared listener that adds or removes by sid and redraws the
 * adapter, so highlights follow the selection. Picking a region swaps the adapter's data rather
 * than replacing the adapter.
 */
package com.baidu.travel.fragment;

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
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination.DestinationGroup;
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

public class PlanSelectDestinationForeignFragment extends Fragment implements IDestinationfragment {
    PlanSelectAdapter mAdapter;
    /**
     * Ordered list of selected destinations; after onCreate it is the same object as
     * SheduleTripFragment.selectedList, so both fragments see each change.
     */
    ArrayList<DestinationItem> selectedList;
    /**
     * Static so the nested static PlanSelectAdapter can read it when binding rows; it is null
     * until onCreate assigns the shared set.
     */
    static HashSet<String> selectedSid;
    private ListView mGroupListView;
    /**
     * Shared by every clickable name in the adapter; the adapter stores the row's DestinationItem
     * in the view tag, and this listener reads it back from there.
     */
    private OnClickListener mOnclickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            StatisticsHelper.onEvent("plan_destination_selection",
                            "【NA目的地选择】境外目的地点击");
            // Views without a tag are ignored, so only names bound by getGroupView or getChildView
            // act.
            DestinationItem item = (DestinationItem) v.getTag();
            if (item != null) {
                    // The limit check comes before the add/remove branch. With 20 entries
                    // selected, a click on an unselected destination shows the toast and returns.
                    if (selectedList.size() >= 20 && !selectedSid.contains(item.sid)) {
                        DialogUtils.showToast(R.string.dest_choose_selected_max);
                        return ;
                    }
                    // a destination that is already selected gets deselected
                    if (selectedSid.add(item.sid)) {
                        selectedList.add(item);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // The schedule screen is told only about additions, not removals.
                        SheduleTripFragment.onDestinationSelected(getActivity());
                    } else {
                        // Matching is done by sid rather than by object, so a removal finds the
                        // stored entry even when the clicked item is a different DestinationItem
                        // instance with the same sid.
                        int index = 0;
                        while(index<selectedList.size() && !selectedList.get(index).sid.equals(item.sid)) {
                            index++;
                        }
                        // The sid is removed from the set only when a list entry with that sid was
                        // found; otherwise nothing changes.
                        if (index<selectedList.size()) {
                            selectedSid.remove(item.sid);
                            selectedList.remove(index);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            }
        }
    };
    
    private FriendlyTipsLayout mFriendlyTipsLayout;
    ExpandableListView mListView;
    OnGroupExpandListener onGroupExpandListener = new OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // The group position is passed as the scroll target for the list's rows.
            mListView.smoothScrollToPosition(groupPosition);
        }
            
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plan_select_destination_foreign_layout, container, false);
        view.findViewById(R.id.plan_select_destination_section_header).setVisibility(View.GONE);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendlytip);
        mListView = (ExpandableListView) view.findViewById(R.id.dest_lists);
        mListView.setOnGroupExpandListener(onGroupExpandListener);
        mListView.setTextFilterEnabled(true);
        mGroupListView = (ListView) view.findViewById(R.id.filter_group_list);
        initGroupList();
        requestData();
        // Registration here pairs with the unregister in onDestroyView, so events are only handled
        // while the views exist.
        EventBus.getDefault().register(this);
        return view;
    }
    /**
     * EventBus calls this on the main thread, which is needed to touch the views. It rebuilds the
     * list with key "all" and a new adapter, then hides the loading tip.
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
    
    private void initGroupList() {
        // The adapter's selection starts at 0, the "all" entry, matching the "all" list that
        // requestData loads first.
        final GroupAdapter adapter = new GroupAdapter(this);
        mGroupListView.setAdapter(adapter);
        mGroupListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping the region that is already highlighted does nothing; otherwise the
                // highlight moves and the city list is reloaded with that row's region key, e.g.
                // position 2 gives "asia".
                if (adapter.selection != position) {
                    adapter.selection = position;
                    adapter.notifyDataSetChanged();
                    updateCityListView((String) adapter.getItem(position));
                }
            }
            
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are references to the shared collections, not copies, so this screen and
        // SheduleTripFragment edit the same selection.
        selectedList = SheduleTripFragment.selectedList;
        selectedSid = SheduleTripFragment.selectedSid;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestData() {
        // A null list means the city data is not available yet; the list is then built later from
        // the RefreshedEvent handler.
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList("all");
        if (list == null) {
            mFriendlyTipsLayout.showLoading(true);
            OffineCity.getInstance().loadCitys(getActivity());
        } else {
            createCityListView("all");
        }
    }
    
    private void createCityListView(String key) {
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList(key);
        // A new adapter is built on each call. When the list is null, mAdapter stays null and the
        // list view keeps whatever adapter and visibility it had.
        mAdapter = null;
        if (list != null) {
            mAdapter = new PlanSelectAdapter(getActivity(), mOnclickListener, list);
        }
        
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    final void updateCityListView(String key) {
        List<DestinationGroup> list = OffineCity.getInstance().getDestinationGroupList(key);
        // Before any data has loaded there is no adapter, so a region tap has no visible effect. A
        // null list is passed through, and the adapter then reports zero groups.
        if (mAdapter != null) {
            mAdapter.updateData(list);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpdate() {
        // Redraws the rows so the highlights match changes made to the shared selection elsewhere.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    static class PlanSelectAdapter extends BaseExpandableListAdapter {
        
        public List<DestinationGroup> getGroup() {
            return mGroups;
        }

        private List<DestinationGroup> mGroups;
        
        private LayoutInflater mInflater;
        
        private OnClickListener mListener;
        
        public PlanSelectAdapter(Context context, OnClickListener listener, List<DestinationGroup> list) {
            mListener = listener;
            mGroups = list;
            mInflater = LayoutInflater.from(context);
        }
        
        public void updateData(List<DestinationGroup> list) {
            mGroups = list;
            notifyDataSetChanged();
        }
        
        /**
         * Reads group.list without a null check; getGroupView calls it only when the group has
         * children.
         */
        private boolean hasChildSelected(DestinationGroup group) {
            for (DestinationItem child: group.list) {
                if (selectedSid.contains(child.sid)) {
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public int getGroupCount() {
            return mGroups != null ? mGroups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Out-of-range positions and a missing list give zero children instead of throwing.
            if (mGroups == null || groupPosition < 0 || groupPosition >= mGroups.size()) {
                return 0;
            }
            DestinationGroup group = (DestinationGroup) getGroup(groupPosition);
            if (group == null || group.list == null) {
                return 0;
            }
            return group.list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return (mGroups == null || groupPosition < 0 || groupPosition >= mGroups.size()) ? null : mGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            DestinationGroup group = (DestinationGroup) getGroup(groupPosition);
            if (group == null || group.list == null || group.list.size() <= 0 || childPosition >= group.list.size()) {
                return null;
            }
            return group.list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so ids change whenever the data
            // is swapped.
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
            // A position with no group yields no view.
            if (group == null) {
                return null;
            }
            
            GroupView groupView = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.plan_select_destination_group_item, parent, false);
                groupView = new GroupView();
                groupView.name = (TextView) convertView.findViewById(R.id.group_name);
                groupView.count = (TextView) convertView.findViewById(R.id.group_count);
                groupView.expandView = (ImageView) convertView.findViewById(R.id.group_expand);
                convertView.setTag(groupView);
            } else {
                groupView = (GroupView) convertView.getTag();
            }
            
            groupView.name.setText(group.key);
            int count = group.list != null ? group.list.size() : 0;
            groupView.count.setText(String.valueOf(count));
            // The count badge and expand arrow are hidden for groups without children.
            groupView.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            groupView.expandView.setSelected(isExpanded);
            groupView.expandView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // a group without children is itself a selectable destination
            if (count == 0) {
                groupView.name.setTag(group.getDestinationItem());
                groupView.name.setOnClickListener(mListener);
                groupView.name.setSelected(selectedSid.contains(group.sid));
            } else {
                // A parent group is highlighted when any of its children is selected. A recycled
                // name view may still be clickable from setOnClickListener in the childless case;
                // clearing the flag lets taps on the name fall through to the list row, which
                // expands or collapses the group.
                groupView.name.setSelected(hasChildSelected(group));
                groupView.name.setClickable(false);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DestinationItem item = (DestinationItem) getChild(groupPosition, childPosition);
            if (item == null) {
                return null;
            }
            
            ChildView childView = new ChildView();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.plan_select_destination_child_item, parent, false);
                childView.text = (TextView) convertView.findViewById(R.id.plain_select_destination_child_text);
                convertView.setTag(childView);
            } else {
                childView  = (ChildView) convertView.getTag();
            }
            
            childView.text.setText(item.sname);
            // The item goes into the tag so the shared click listener knows which destination was
            // tapped; highlight state is recomputed from selectedSid on every bind.
            childView.text.setTag(item);
            childView.text.setOnClickListener(mListener);
            childView.text.setSelected(selectedSid.contains(item.sid));
            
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
     * Region filter rows: areaName holds the labels and area the keys passed to OffineCity, paired
     * by index. getCount uses areaName.length, so both arrays must keep the same length and order.
     */
    static class GroupAdapter extends BaseAdapter {
        String[] areaName = new String[] {"全部" , "港澳台", "亚洲", "欧洲", "非洲", "南美洲", "大洋洲", "北美洲"};
        String[] area = new String[] {"all", "gangaotai", "asia", "europe", "afrika", "southamerica", "oceania", "northamerica"};
        
        /**
         * Index of the highlighted region, changed only by the item click listener in
         * initGroupList.
         */
        int selection = 0;
        
        final PlanSelectDestinationForeignFragment fragment;
        
        GroupAdapter(PlanSelectDestinationForeignFragment f) {
            fragment = f;
        }
        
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
            if (convertView == null) {
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.destination_group_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.group_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.group_name_selected);
            textView.setText(areaName[position]);
            textView.setSelected(position == selection);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
            // selected.
            imageView.setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
        
    }
}
