/*
 * Backs the draggable destination list on the plan creation screen; each row shows a city and its
 * day count with plus, minus and delete buttons. Cities are kept in display order and also in a
 * map by sid, so server answers and reorders can find items. Both collections hold the same
 * objects, so a change made through one shows in the other. Every data change goes through the
 * overridden notifyDataSetChanged, which also refreshes the activity's day total and hides the
 * generate button while any city is unsupported.
 */
package com.baidu.travel.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanCreateSuggestDay.DayItem;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MyAdapter extends BaseAdapter implements View.OnClickListener, DropListener {

    /**
     * Display and submit order; getSids and getDaysCountArray read the cities in this order.
     */
    ArrayList<DestinationItem> mList = new ArrayList<DestinationItem>();

    /**
     * Lookup by sid, rebuilt only in setData.
     */
    HashMap<String, DestinationItem> mMap = new HashMap<String, DestinationItem>();

    // 不支持的id列表
    List<String> notSupportList = new ArrayList<String>();

    final PlanCreateActivity activity;

    public MyAdapter(PlanCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * Reorders the list to match ids: list A,B,C with ids C,A,B becomes C,A,B. It runs only when
     * ids has exactly as many entries as the list. An id missing from the map is dropped, so the
     * list can shrink.
     */
    public void adjustList(String[] ids) {
        if (ids != null && ids.length > 0 && mList != null && mList.size() > 0 && ids.length == mList.size()) {
            mList.clear();
            for (int i = 0; i < ids.length; i++) {
                DestinationItem item = mMap.get(ids[i]);
                if (item != null) {
                    mList.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces list and map with the given items and skips nulls; a null list leaves both empty.
     * With duplicate sids both rows are kept, but the map points to the last one.
     */
    public void setData(ArrayList<DestinationItem> list) {
        mList.clear();
        mMap.clear();
        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                DestinationItem item = list.get(i);
                if (item != null) {
                    if (item.max_day_count == 0) {// 如果最大的天数是0的话，将最大的天数改为5
                        item.max_day_count = 5;
                    }
                    mList.add(item);
                    mMap.put(item.sid, item);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Applies the server's suggested days and rebuilds notSupportList from scratch on each call.
     * Entries whose recommend_day or max_day is not above 0 are ignored entirely, including for
     * the unsupported check.
     */
    public void setRecommendDayCount(ArrayList<DayItem> list) {
        notSupportList.clear();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                DayItem item = list.get(i);
                if (item != null && item.recommend_day > 0 && item.max_day > 0) {
                    // iSupport 0 records the sid, and notifyDataSetChanged hides machine_create
                    // while any such sid is listed.
                    if (item.iSupport == 0) {
                        notSupportList.add(item.sid);
                    }

                    DestinationItem dest = mMap.get(item.sid);

                    // Only cities still at 0 days take the suggestion and its maximum, so counts
                    // the user already changed are kept. For example, 0 with recommend 3 and max 6
                    // becomes 3 of at most 6.
                    if (dest != null && dest.day_count == 0) {
                        dest.day_count = item.recommend_day;
                        dest.max_day_count = item.max_day;
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * A day count of 0 means not set yet and counts as one day: counts 0, 3 and 2 total 6.
     */
    public int getDaysCount() {
        int daysCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            DestinationItem item = mList.get(i);
            if (item != null) {
                daysCount += item.day_count == 0 ? 1 : item.day_count;
            }
        }
        return daysCount;
    }

    public String[] getSids() {
        String[] ids = new String[mList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mList.get(i).sid;
        }
        return ids;
    }

    /**
     * Parallel to getSids and using the same 0-to-1 rule, so index i gives the days for sid i.
     */
    public int[] getDaysCountArray() {
        int[] days = new int[getCount()];
        for (int i = 0; i < days.length; i++) {
            days[i] = mList.get(i).day_count == 0 ? 1 : mList.get(i).day_count;
        }
        return days;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<DestinationItem> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DestinationItem city = (DestinationItem) getItem(position);
        if (city == null) {
            return null;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.plan_sheduler_select_destination_item, parent, false);
            ViewHolder holder = new ViewHolder(this);
            holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
            holder.day_count = (TextView) convertView.findViewById(R.id.day_count);

            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);

            holder.img_delete.setOnClickListener(this);
            holder.img_add.setOnClickListener(this);
            holder.img_minus.setOnClickListener(this);

            convertView.setTag(holder);
        }
        // Row views are recycled, so the button tags are reset on every bind; onClick reads the
        // tag to know which city was tapped.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.img_add.setTag(city);
        holder.img_minus.setTag(city);
        holder.img_delete.setTag(city);

        if (!TextUtils.isEmpty(city.sname)) {
            holder.city_name.setText(city.sname);
        } else {
            holder.city_name.setText("");
        }

        // Shows 1 for an unset count, matching getDaysCount.
        holder.day_count.setText(city.day_count == 0 ? "1" : city.day_count + "");

        return convertView;
    }

    @Override
    public void onClick(View v) {
        DestinationItem item = (DestinationItem) v.getTag();
        if (item != null) {
            switch (v.getId()) {
                case R.id.img_delete:
                    StatisticsHelper.onEvent("create_journey_page", "计划定制页面删除城市的点击量");

                    DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this, item);
                    DialogInterface.OnClickListener cancelListener = new CancelDeleteListener(this);

                    DialogUtils.getQueryDialog(activity, "确定要删除此城市么？", deleteListener, cancelListener).show();

                    break;
                case R.id.img_minus:
                    StatisticsHelper.onEvent("create_journey_page", "计划定制页面调整天数的点击量");
                    // Never goes below 1; an unset count, shown as 1, is left alone as well.
                    if (item.day_count > 1) {
                        item.day_count -= 1;
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.img_add:
                    StatisticsHelper.onEvent("create_journey_page", "计划定制页面调整天数的点击量");
                    // Capped at max_day_count. From unset the count jumps to 2, because unset
                    // already displays as 1. With max 5, a count of 4 becomes 5 and further taps
                    // do nothing.
                    if (item.day_count < item.max_day_count) {
                        item.day_count = item.day_count == 0 ? 2 : item.day_count + 1;
                        notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void drop(int from, int to) {
        // Moves the item by removing it and reinserting it at to: A,B,C with drop(0,2) gives
        // B,C,A.
        if (from != to) {
            DestinationItem item = (DestinationItem) getItem(from);
            mList.remove(item);
            mList.add(to, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the header total before the list refresh, then shows machine_create only when no
     * unsupported sid is recorded. setData runs this during the activity's onCreate, so the
     * activity's views must already be bound.
     */
    @Override
    public void notifyDataSetChanged() {
        activity.updateDayCountView();
        super.notifyDataSetChanged();
        activity.findViewById(R.id.machine_create).setVisibility(notSupportList.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
