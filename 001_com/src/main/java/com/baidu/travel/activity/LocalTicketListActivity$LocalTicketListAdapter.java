package com.baidu.travel.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.ui.adapter.ListBaseAdapter;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

/**
 * Adapter for the activity's ticket rows. It reads the activity's mPriceString and mIsCurrentCity
 * fields.
 */
class LocalTicketListActivity$LocalTicketListAdapter extends ListBaseAdapter {
    final LocalTicketListActivity mActivity;
    private String mSaveString;

    public LocalTicketListActivity$LocalTicketListAdapter(LocalTicketListActivity activity, Context context, ArrayList objectList) {
        super(context, objectList);
        this.mActivity = activity;
        // The discount format is read once, and each row fills it with the ticket's discount.
        this.mSaveString = context.getString(2131690565);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalTicketListActivity$LocalTicketListAdapter$ViewHolder holder;
        Ticket itemObj = (Ticket) getItem(position);
        if (itemObj != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(2130969022, parent, false);
                holder = new LocalTicketListActivity$LocalTicketListAdapter$ViewHolder(this);
                holder.mName = (TextView) convertView.findViewById(2131624221);
                holder.mDistance = (TextView) convertView.findViewById(R.id.ticket_distance_text);
                // The distance column is shown only for the current city. It is fixed when the row
                // is inflated, and the activity sets mIsCurrentCity only in onCreate.
                holder.mDistance.setVisibility(this.mActivity.mIsCurrentCity ? 0 : 8);
                holder.mPrice = (TextView) convertView.findViewById(R.id.ticket_price_text);
                holder.mSave = (TextView) convertView.findViewById(R.id.ticket_save_text);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder stored when they were first inflated.
                holder = (LocalTicketListActivity$LocalTicketListAdapter$ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(itemObj.sname)) {
                holder.mName.setText(itemObj.sname);
            }
            // A negative distance, discount or price clears the text, so a recycled row shows no
            // value from the ticket it held before.
            if (itemObj.distance >= 0) {
                holder.mDistance.setText(StringUtils.getMetreDistance(itemObj.distance));
            } else {
                holder.mDistance.setText("");
            }
            if (itemObj.discount >= 0) {
                holder.mSave.setText(String.format(this.mSaveString, Integer.valueOf(itemObj.discount)));
            } else {
                holder.mSave.setText("");
            }
            if (!TextUtils.isEmpty(itemObj.sname)) {
                holder.mName.setText(itemObj.sname);
            } else {
                holder.mName.setText("");
            }
            if (itemObj.lower_price >= 0) {
                holder.mPrice.setText(String.format(this.mActivity.mPriceString, Integer.valueOf(itemObj.lower_price)));
            } else {
                holder.mPrice.setText("");
            }
        }
        return convertView;
    }
}
