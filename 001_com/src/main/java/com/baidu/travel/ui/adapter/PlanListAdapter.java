/*
 * Keeps its own list of plan items. addPlanList appends to it page by page and clear empties it.
 * Each item is shown as a built-in two-line row, with the name over the day count. Neither
 * addPlanList nor clear refreshes the view, so the caller calls notifyDataSetChanged afterwards.
 */
package com.baidu.travel.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.model.PlanList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a plan list in the host (the best plans of a destination): the plan's name and its days.
 * The plan plugin's list of my plans has its own adapter (plugin.adapter.PlanListAdapter).
 */
public class PlanListAdapter extends BaseAdapter {

    /**
     * Items are copied in with addAll, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<PlanList.PlanListItem> mData = new ArrayList<PlanList.PlanListItem>();
    /**
     * Describes the last non-null batch added, not each item.
     */
    private boolean mIsExample;

    public PlanListAdapter(Fragment fragment, boolean myPlanTab, String uid, boolean planPicker) {
    }

    /**
     * A null list changes nothing, not even the example flag. If several batches are added, the
     * flag keeps only the latest batch's value.
     */
    public void addPlanList(List<PlanList.PlanListItem> list, boolean isExample) {
        if (null != list) {
            mData.addAll(list);
            mIsExample = isExample;
        }
    }

    public boolean isExample() {
        return mIsExample;
    }

    public void clear() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This is the platform's two-line layout, so text1 and text2 are framework ids. The
            // days value is shown as a bare number, for example 3 becomes "3".
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PlanList.PlanListItem plan = mData.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(plan.pl_name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(plan.days));
        return convertView;
    }
}
