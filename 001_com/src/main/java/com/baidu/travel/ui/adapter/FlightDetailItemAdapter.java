/*
 * Shows booking offers for a flight, one row per offer. Each row has the offer's name, ticket
 * price, optional insurance, a tax note, up to three badge labels, a star level and a book button.
 * Rows are inflated once and their child views cached in a ViewHolder tag, and bindDataToView
 * fills them from the item at that position. The adapter itself listens to the book button: the
 * offer's URL travels in the button tag, and a tap opens it in the web view screen and records a
 * statistics event.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.InterFlightDetail.FlightItemInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.widget.ShowLevelImage;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailItemAdapter extends BaseAdapter implements View.OnClickListener {
    private List<FlightItemInfo> mList = new ArrayList<FlightItemInfo>();
    private Context mContext;

    public FlightDetailItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * for views to update; a null list makes the count 0.
     */
    public void setListDatas(ArrayList<FlightItemInfo> listViewData) {
        mList = listViewData;
    }

    /**
     * Adds to the current list, or adopts the given list when there is none; like setListDatas, it
     * does not notify.
     */
    public void appendListData(ArrayList<FlightItemInfo> listViewData) {
        if (mList != null) {
            mList.addAll(listViewData);
        } else {
            mList = listViewData;
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no range check, so the position must be below getCount.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inter_flight_detail_item,
                    parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_title);
            holder.ticketPrice = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_ticket);
            holder.insuranceText = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_insurance);
            holder.taxPrice = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_tax);
            holder.bookButton = (Button) convertView.findViewById(R.id.inter_flight_detail_item_book_btn);
            holder.labelOne = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_label_1);
            holder.labelTwo = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_label_2);
            holder.labelThree = (TextView) convertView.findViewById(R.id.inter_flight_detail_item_label_3);
            holder.showLevelImage = (ShowLevelImage) convertView
                    .findViewById(R.id.inter_flight_detail_item_website_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlightItemInfo info = (FlightItemInfo) getItem(position);
        if (info != null) {
            bindDataToView(holder, info);
        }
        return convertView;
    }

    private void bindDataToView(ViewHolder holder, FlightItemInfo info) {
        holder.titleText.setText(info.getName());
        holder.ticketPrice.setText(info.getTicket_price());
        // Insurance is shown only when positive; 30 yields "+30元保险", meaning plus 30 yuan of
        // insurance.
        if (info.getInsurance() > 0) {
            holder.insuranceText.setVisibility(View.VISIBLE);
            holder.insuranceText.setText("+" + info.getInsurance() + "元保险");
        } else {
            holder.insuranceText.setVisibility(View.GONE);
        }
        // Tax code 0 reads "tax not included" and 2 reads "total including tax"; any other value
        // shows the tax amount, so a tax price of 120 gives "税费￥120".
        if (0 == info.getTax()) {
            holder.taxPrice.setVisibility(View.VISIBLE);
            holder.taxPrice.setText("未含税费");
        } else if (2 == info.getTax()) {
            holder.taxPrice.setVisibility(View.VISIBLE);
            holder.taxPrice.setText("含税总价");
        } else {
            holder.taxPrice.setVisibility(View.VISIBLE);
            holder.taxPrice.setText("税费￥" + info.getTax_price());
        }
        // Each badge shows only when its flag equals exactly 1; any other value hides it, which
        // also clears a badge left on a recycled row.
        if (info.getAuth() == 1) {
            holder.labelOne.setVisibility(View.VISIBLE);
        } else {
            holder.labelOne.setVisibility(View.GONE);
        }
        if (info.getServeAllTime() == 1) {
            holder.labelTwo.setVisibility(View.VISIBLE);
        } else {
            holder.labelTwo.setVisibility(View.GONE);
        }
        if (info.getGuarantee() == 1) {
            holder.labelThree.setVisibility(View.VISIBLE);
        } else {
            holder.labelThree.setVisibility(View.GONE);
        }
        holder.showLevelImage.setImageLevel(info.getStar());
        // The button carries the booking URL in its tag for onClick; a null URL makes the tap do
        // nothing.
        holder.bookButton.setTag(info.getUrl());
        holder.bookButton.setOnClickListener(this);
    }

    private class ViewHolder {
        TextView titleText;
        TextView ticketPrice;
        TextView insuranceText;
        TextView taxPrice;
        Button bookButton;
        TextView labelOne;
        TextView labelTwo;
        TextView labelThree;
        ShowLevelImage showLevelImage;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the book button id is handled; any other id falls to default and does nothing.
        switch (viewId) {
        case R.id.inter_flight_detail_item_book_btn:
            if (view.getTag() != null) {
                String url = view.getTag().toString();
                WebViewActivity.start(mContext, url);
                StatisticsV5Helper.onEvent("select_airticket_agency_page","选择机票代理商列表页预订点击量");
            }
            break;
        default:
            break;
        }
    }
}
