/*
 * Feeds an ExpandableListView where each group is a continent section and each child row shows up
 * to three country items as buttons. getChildrenCount takes the row count from the section's count
 * field by ceiling division. getChild cuts the section's list into the three-item chunk for one
 * row, and getChildView binds that chunk to the row's buttons. Every button carries its
 * CountryItem as a tag and gets the one listener set through registerSelectListener. Data only
 * grows through addAll, and callers must call notifyDataSetChanged themselves.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.model.Continents.ContinentSection;
import com.baidu.travel.model.Continents.CountryItem;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseExpandableListAdapter {
    /**
     * The inflater comes from the application-wide context, so the adapter needs no Context
     * argument.
     */
    private LayoutInflater mInflater = (LayoutInflater) BaiduTravelApp
            .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Sections are only appended here and never removed.
     */
    private List<ContinentSection> mData = new ArrayList<ContinentSection>();
    /**
     * Number of country buttons per child row, used by calChildrenCount to derive the row count.
     */
    private static final int COUNT_EACH_LINE = 3;
    private OnClickListener mListener;
    /**
     * The listener is read when a row is bound in setupCity, so only rows bound after this call
     * get the new listener.
     */
    public void registerSelectListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list is ignored; each call appends, so loading the same sections twice duplicates
     * them.
     */
    public void addAll(List<ContinentSection> continents) {
        if (continents != null) {
            mData.addAll(continents);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getGroup returns null for an out-of-range position, which makes this method return null
        // too.
        ContinentSection continent = (ContinentSection) getGroup(groupPosition);
        ArrayList<CountryItem> data = null;
        if (continent != null && continent.list != null) {
            // Row childPosition covers indices 3*childPosition to 3*childPosition+2; for row 2 and
            // a seven-item list, only index 6 exists, giving a one-item chunk.
            int first = childPosition * 3;
            int last = first + 3;
            data = new ArrayList<CountryItem>();
            for (int i = first; i < last; i++) {
                if (i < continent.list.size()) {
                    data.add(continent.list.get(i));
                }
            }
        }
        // Null when the section or its list is missing; an empty list when the row lies past the
        // end of the list.
        return data;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are row indexes within the group, so they repeat across groups and are not stable,
        // which hasStableIds reports.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The row's buttons and divider are looked up once and kept in the view's tag for reuse.
        if (convertView == null) {
            ChildViewHolder holder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.item_area_child, parent, false);
            holder.mName1 = (Button) convertView.findViewById(R.id.button_name1);
            holder.mName2 = (Button) convertView.findViewById(R.id.button_name2);
            holder.mName3 = (Button) convertView.findViewById(R.id.button_name3);
            holder.mDivider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        // The divider under the last row of a group is hidden.
        if (isLastChild) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        List<CountryItem> data = (List<CountryItem>) getChild(groupPosition, childPosition);
        // All three buttons are reset first because a recycled row may still show items from its
        // earlier binding; INVISIBLE keeps their space, so a short last row keeps its buttons in
        // their columns.
        holder.mName1.setVisibility(View.INVISIBLE);
        holder.mName2.setVisibility(View.INVISIBLE);
        holder.mName3.setVisibility(View.INVISIBLE);
        if (data != null && data.size() > 0) {
            CountryItem item = data.get(0);
            setupCity(holder.mName1, item);
            if (data.size() > 1) {
                item = data.get(1);
                setupCity(holder.mName2, item);
            }
            if (data.size() > 2) {
                item = data.get(2);
                setupCity(holder.mName3, item);
            }
        }
        return convertView;
    }

    /**
     * The item goes into the button's tag so the shared listener can read back which country was
     * tapped.
     */
    private void setupCity(Button btn, CountryItem item) {
        btn.setText(item.sname);
        btn.setTag(item);
        btn.setOnClickListener(mListener);
        btn.setVisibility(View.VISIBLE);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an out-of-range position or a null section.
        int count = 0;
        if (groupPosition >= 0 && groupPosition < mData.size()) {
            ContinentSection continent = mData.get(groupPosition);
            if (continent != null) {
                count = calChildrenCount(continent.count);
            }
        }
        return count;
    }

    private int calChildrenCount(int count) {
        // Ceiling division: a count of 7 gives (7 + 2) / 3 = 3 rows, and a count of 0 gives 0
        // rows.
        return (count + COUNT_EACH_LINE - 1) / COUNT_EACH_LINE;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < mData.size() ? mData.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.item_area_group, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.textview_title);
            holder.mCityCount = (TextView) convertView.findViewById(R.id.textview_city_count);
            holder.mIndicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        ContinentSection country = (ContinentSection) getGroup(groupPosition);
        if (country != null) {
            holder.mName.setText(country.sname);
            // Shows the section's count field, the same value that sets how many child rows it
            // has.
            holder.mCityCount.setText(String.valueOf(country.count));
        }
        
        // The indicator's selected state is set on every bind because recycled group views keep
        // the old state.
        if (isExpanded) {
            holder.mIndicator.setSelected(true);
        } else {
            holder.mIndicator.setSelected(false);
        }
        
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
