package com.baidu.travel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination;

/**
 * Grid adapter that reads the activity's selectedList directly, so notifyDataSetChanged must
 * follow every change to that list.
 */
class PlanSelectDestinationActivity$SelectedGridViewAdapter extends BaseAdapter {
    private Context mContext;
    final PlanSelectDestinationActivity activity;

    PlanSelectDestinationActivity$SelectedGridViewAdapter(PlanSelectDestinationActivity activity) {
        this.activity = activity;
    }

    // one extra cell at the end serves as the "add" button
    @Override
    public int getCount() {
        return this.activity.selectedList.size() + 1;
    }

    @Override
    public Object getItem(int index) {
        // Must not be called for the add cell, because index selectedList.size() is past the end
        // of the list.
        return this.activity.selectedList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_select_destination_gridview, parent,
                    false);
        }
        TextView label = (TextView) contentView.findViewById(R.id.item_name);
        ImageView add = (ImageView) contentView.findViewById(R.id.item_add_btn);
        ImageView close = (ImageView) contentView.findViewById(R.id.item_close_btn);
        // Every branch sets the visibility of all three views, because a recycled view may come
        // from the other kind of cell.
        if (position == this.activity.selectedList.size()) {
            label.setVisibility(View.INVISIBLE);
            add.setVisibility(View.VISIBLE);
            close.setVisibility(View.INVISIBLE);
        } else {
            add.setVisibility(View.INVISIBLE);
            label.setVisibility(View.VISIBLE);
            label.setText(((PlanSelectDestination.DestinationItem) this.activity.selectedList.get(position)).sname);
            close.setVisibility(View.VISIBLE);
        }
        return contentView; 
    }
}
