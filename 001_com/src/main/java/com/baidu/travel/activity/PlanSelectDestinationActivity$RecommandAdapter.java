package com.baidu.travel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for recommended destinations. Each row is tagged with its item, and clicks go to the
 * activity's mOnclickListener, which adds that item to the selection.
 */
class PlanSelectDestinationActivity$RecommandAdapter extends BaseAdapter {
    final PlanSelectDestinationActivity activity;
    private List<PlanSelectDestination.RatingDestinationItem> dataList = new ArrayList();

    PlanSelectDestinationActivity$RecommandAdapter(PlanSelectDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int index) {
        return this.dataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Replaces the whole list with data's elements. data must not be null, since addAll would
     * throw.
     */
    public void updateData(List<PlanSelectDestination.RatingDestinationItem> data) {
        this.dataList.clear();
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(this.activity).inflate(
                    R.layout.list_item_select_destiantion, parent, false);
        }
        TextView label = (TextView) contentView
                .findViewById(R.id.item_text);
        TextView weight = (TextView) contentView
                .findViewById(R.id.weight_text);
        // The rate is a fraction shown as a truncated percent, so 0.456 shows "45%". A rate of
        // exactly 0 skips setting the weight text.
        if (((PlanSelectDestination.RatingDestinationItem) this.dataList
                .get(position)).rate != 0.0D) {
            weight.setText(String.valueOf((int) (((PlanSelectDestination.RatingDestinationItem) this.dataList
                    .get(position)).rate * 100.0D))
                    + "%");
        }
        label.setText(((PlanSelectDestination.RatingDestinationItem) this.dataList.get(position)).sname);
        // Tag and listener are set on every bind because recycled views move between positions.
        contentView.setTag(this.dataList.get(position));
        contentView.setOnClickListener(this.activity.mOnclickListener);
        return contentView;
    }
}
