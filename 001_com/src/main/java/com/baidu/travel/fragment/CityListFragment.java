/*
 * Shows groups of cities as an expandable list, where each group header shows its key and city
 * count and each child row lays out up to three cities side by side. Tapping a city hands it to
 * the hosting activity as a result and finishes that activity. onViewCreated finds the list view
 * first, then onActivityCreated reads the groups and a domestic flag from the arguments and gives
 * them to the nested adapter. The adapter slices each group's cities into rows of three, and
 * getChildView tags each cell with its city so the shared click listener can read it back through
 * getTag. Expanding one group collapses all the others.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.ALevelCityModel.ALevelCity;
import com.baidu.travel.model.ALevelCityModel.CityGroup;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends Fragment {

    /**
     * Extra key under which the chosen city is put in the result intent.
     */
    public static final String KEY_CITY = "city";

    ExpandableListView mListView;
    private List<CityGroup> mList;
    PlanSelectAdapter mAdapter;
    /**
     * Copied onto the chosen city's is_china field before it is returned, so the receiver knows
     * which list it came from.
     */
    boolean isChina;

    /**
     * Shared by every city cell, and relies on getChildView having set the clicked cell's tag to
     * its ALevelCity.
     */
    private OnClickListener mOnclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onCitySelected((ALevelCity) v.getTag());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.city_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, which sets the adapter and expand listener on this
        // view.
        mListView = (ExpandableListView) view.findViewById(R.id.list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is no list to show, so the host activity is closed instead.
        if (args == null) {
            getActivity().finish();
            return;
        }
        // The launching code must supply the groups under "list" and the flag under "is_china".
        mList = (List<CityGroup>)args.getSerializable("list");
        isChina = args.getBoolean("is_china");
        mAdapter = new PlanSelectAdapter(getActivity(), mOnclickListener, mList);
        mListView.setAdapter(mAdapter);
        // Keeps at most one group open: when a group expands, every other index up to
        // getGroupCount is collapsed.
        mListView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * Only acts while the fragment is attached; if getActivity returns null the tap is ignored.
     * Otherwise the city goes back with RESULT_OK under KEY_CITY and the activity finishes.
     */
    final void onCitySelected(ALevelCity city) {
        Activity activity = getActivity();
        if (activity != null) {
            city.is_china = isChina;
            Intent data = new Intent();
            data.putExtra(KEY_CITY, city);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    static class PlanSelectAdapter extends BaseExpandableListAdapter {

        /**
         * Cities per child row; getChildView fills exactly three cells, so changing this also
         * needs changes to the row layout and to getChildView.
         */
        private final static int COUNT_EACH_LINE = 3;

        private List<CityGroup> mGroups;
        private OnClickListener mListener;
        private LayoutInflater mInflater;

        public PlanSelectAdapter(Context context, OnClickListener listener, List<CityGroup> groups) {
            mListener = listener;
            mInflater = LayoutInflater.from(context);
            mGroups = groups;
        }

        public static class GroupView {
            public TextView name;
            public TextView count;
        }

        public static class ChildView {
            public TextView text1;
            public TextView text2;
            public TextView text3;
            public View line2;
            public View layout1;
            public View layout2;
            public View layout3;
        }

        @Override
        public int getGroupCount() {
            // A null group list counts as empty.
            return mGroups != null ? mGroups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Out-of-range positions, a null group or a null city list all give zero rows.
            int count = 0;
            if (mGroups != null && groupPosition >= 0 && groupPosition < mGroups.size()) {
                CityGroup g = mGroups.get(groupPosition);
                if (g != null && g.list != null) {
                    return calChildrenCount(g.list.size());
                }
            }
            return count;
        }

        // Number of rows needed to show num cities, COUNT_EACH_LINE per row
        private int calChildrenCount(int num) {
            // Ceiling division: 7 cities give (7 + 3 - 1) / 3 = 3 rows, the last holding one city,
            // and 0 cities give 0 rows.
            return (num + COUNT_EACH_LINE - 1) / COUNT_EACH_LINE;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups != null && groupPosition >= 0 && groupPosition < mGroups.size() ? mGroups
                    .get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ArrayList<ALevelCity> data = null;
            CityGroup g = (CityGroup) getGroup(groupPosition);
            if (g != null && g.list != null && g.list.size() > 0) {
                data = new ArrayList<ALevelCity>();
                // Row childPosition covers indices 3*childPosition to 3*childPosition+2; with 7
                // cities, row 2 covers 6 to 8, only index 6 exists, so the list holds one city.
                for (int i = COUNT_EACH_LINE * childPosition, j = i + COUNT_EACH_LINE; i < j; i++) {
                    if (i < g.list.size()) {
                        data.add(g.list.get(i));
                    }
                }
            }
            // Null when the group is missing or has no cities; otherwise a new list is built on
            // every call.
            return data;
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
            // Ids are plain positions, so they are not reported as stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            View view = convertView;
            CityGroup g = (CityGroup) getGroup(groupPosition);
            if (g != null) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.item_areaexpandablelist, parent, false);
                    GroupView holder = new GroupView();
                    holder.name = (TextView) view.findViewById(R.id.title);
                    holder.count = (TextView) view.findViewById(R.id.item_limit_count);
                    view.setTag(holder);
                }

                GroupView holder = (GroupView) view.getTag();
                holder.name.setText(g.key);
                holder.count.setText(g.list != null ? String.valueOf(g.list.size()) : "0");
                // The count view's selected state follows whether the group is expanded, so its
                // appearance can show open or closed.
                holder.count.setSelected(isExpanded);
            } else {
                // A missing group gets no view.
                view = null;
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View view = convertView;
            ArrayList<ALevelCity> l = (ArrayList<ALevelCity>) getChild(groupPosition, childPosition);
            if (l == null || l.size() == 0) {
                return null;
            }

            // When convertView is reused, this fresh holder is replaced by the one stored in the
            // view's tag.
            ChildView holder = new ChildView();

            if (view == null) {
                view = mInflater.inflate(R.layout.item_areachildexpandablelist, parent, false);
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.line2 = view.findViewById(R.id.line2);
                holder.text3 = (TextView) view.findViewById(R.id.text3);
                holder.layout1 = view.findViewById(R.id.layout1);
                holder.layout2 = view.findViewById(R.id.layout2);
                holder.layout3 = view.findViewById(R.id.layout3);
                view.setTag(holder);
            }
            holder = (ChildView) view.getTag();
            final int size = l.size();
            // A reused row may still show cells from a longer row, so cells two and three and the
            // divider are hidden first and only shown again when this row has cities for them.
            // Cell one is never hidden, since a row that gets this far has at least one city.
            holder.line2.setVisibility(View.INVISIBLE);
            holder.layout2.setVisibility(View.INVISIBLE);
            holder.layout3.setVisibility(View.INVISIBLE);

            if (size >= 1) {
                ALevelCity ac = l.get(0);
                holder.text1.setText(ac.sname);
                // The tag carries the city to mOnclickListener, which casts it back in
                // onCitySelected.
                holder.layout1.setTag(ac);
                holder.layout1.setOnClickListener(mListener);
            }

            if (size >= 2) {
                ALevelCity ac = l.get(1);
                holder.text2.setText(ac.sname);
                holder.layout2.setTag(ac);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
                holder.layout2.setOnClickListener(mListener);
            }

            if (size >= 3) {
                ALevelCity ac = l.get(2);
                holder.text3.setText(ac.sname);
                holder.layout3.setTag(ac);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout3.setOnClickListener(mListener);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows report themselves as selectable.
            return true;
        }

    }

}
