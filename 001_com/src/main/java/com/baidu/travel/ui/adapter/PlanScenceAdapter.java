/*
 * Shows the trip items and the accommodation of one day of a PlanDetail as list rows, and edits
 * that plan in place. setAdapterList rebuilds the row list mList from the day whose trip_index
 * equals dayTripIndex. Delete buttons open confirm dialogs whose listener classes change the plan
 * data and mList. addTripItems adds entries after a duplicate check, and drag callbacks reorder
 * rows within the day or move an item to a day in a separate day list. Plan data changes call
 * setEdited first; drags rely on beforeDrag snapshotting the rows, and cross-day moves need
 * setDayListView called beforehand.
 */
package com.baidu.travel.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.fragment.PlanDetailEditFragment;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.DragListView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PlanScenceAdapter extends BaseAdapter implements View.OnClickListener, DragListView.DragListener {

    public interface PositionChangeListener {

        void notifyPosition(int position, boolean isTouch);

    }

    /**
     * Created with the adapter, so delayed refreshes run on the looper of the thread that built
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Row index that getView hides while a drag is in progress, or -1 for none; changeDragPosition
     * sets it and the afterDrag methods reset it.
     */
    private int mEndPosition = -1;

    /**
     * Posted by delayNotifyDataChange; each post that runs triggers one notifyDataSetChanged.
     */
    private Runnable mThread = new Runnable() {

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    private Context mContext;
    /**
     * Day list position currently grayed as a drop target, or -1; onDragOuter sets it and it is
     * read to restore the transparent background.
     */
    int lastPosition = -1;

    private List<String> mDeleteDayList = new ArrayList<String>();

    /**
     * Must be called before a drag reaches afterDrag(int, int, int, int) or onDragOuter, which
     * dereference this view without a check.
     */
    public void setDayListView(DragListView mDayListView) {
        this.mDayListView = mDayListView;
    }

    private DragListView mDayListView;

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * Marks the edit both on this adapter and in PlanDetailEditFragment's static sDataChanged
     * flag; each change to the plan data in these files calls it first.
     */
    final void setEdited() {
        isEdited = true;
        PlanDetailEditFragment.sDataChanged = true;
    }

    private boolean isEdited;

    private LayoutInflater mInflater;
    /**
     * The plan is mutated in place, so holders of the same object, including callers of
     * getPlanDetailData, see every edit.
     */
    PlanDetail mData;

    private List<UIItem> mTransientList = new ArrayList<UIItem>();//拖拽时辅助数据源

    private Set<Object> mAddSet = new HashSet<Object>(); //此次修改增加的项	

    public PlanScenceAdapter(Context context, int dayTripIndex, PlanDetail data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(mContext);
        // data must be non-null. The index is stored and rows are built only when day_list exists
        // and its size is at least dayTripIndex; otherwise dayTripIndex stays 0 and mList stays
        // empty until a later rebuild.
        if (data.day_list != null && data.day_list.size() >= dayTripIndex) {
            this.dayTripIndex = dayTripIndex;
            setAdapterList();
        }
    }

    /**
     * 刷新数据
     */
    public void refrenshData() {
        // Rows are rebuilt and the list is notified at once.
        setAdapterList();
        notifyDataSetChanged();
    }

    public PlanDetail getPlanDetailData() {
        return mData;
    }

    public List<String> getDeleteDayList() {
        return mDeleteDayList;
    }

    /**
     * Matches the trip_index field rather than the position in day_list; the first match wins, and
     * null means no match or no data.
     */
    final PlanDetail.DayItem getDayItemByTripIndex(int tripIndex) {
        if (mData != null && mData.day_list != null) {
            for (PlanDetail.DayItem dayItem : mData.day_list) {
                if (dayItem.trip_index == tripIndex) {
                    return dayItem;
                }
            }
        }
        return null;
    }

    /**
     * trip_index of the shown day; the delete listeners read it to find the day they change.
     */
    int dayTripIndex;
    /**
     * One UIItem per row in display order: the day's trip items, then at most one accommodation.
     * The delete listeners remove rows from it directly.
     */
    List<UIItem> mList = new LinkedList<UIItem>();

    final void setAdapterList() {
        // Cleared first, so a missing day or an empty day_list leaves no rows.
        mList.clear();
        //添加数据
        if (ArrayUtil.notEmptyList(mData.day_list)) {
            PlanDetail.DayItem day = getDayItemByTripIndex(dayTripIndex);
            if (day == null) {
                return;
            }

            // Running row index stored in each UIItem; for example, three trip items and an
            // accommodation get 0, 1, 2 and 3.
            int curTripIndex = 0;
            //添加旅行项
            if (ArrayUtil.notEmptyList(day.path_list)) {
                for (PlanDetail.DayItem.TripItem tripItem : day.path_list) {
                    mList.add(new UIItem(this, tripItem, curTripIndex));
                    curTripIndex++;
                }
            }
            //添加住宿项
            if (hasAccommodation(day)) {
                mList.add(new UIItem(this, day.accommodation, curTripIndex));
            }
        }
    }

    /**
     * Requires the accommodation, its area and a non-empty area name. getView reads area.name
     * unchecked, so an accommodation row is only built when this holds.
     */
    private boolean hasAccommodation(PlanDetail.DayItem day) {
        return day.accommodation != null && day.accommodation.area != null && !SafeUtils.safeStringEmpty(day.accommodation.area.name);
    }
    
    /**
     * 
     * 切换日程
     * 
     */
    public void updateAdpter(int dayTripIndex){
        // Accepts 0 through day_list.size() inclusive; a value outside that range leaves the shown
        // day and the rows unchanged.
        if(dayTripIndex >= 0 && dayTripIndex <= mData.day_list.size()){    
            this.dayTripIndex = dayTripIndex;
            setAdapterList();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for the accommodation row.
     */
    public PlanDetail.DayItem.TripItem getTripItem(int position) {
        UIItem item = getItem(position);
        Object obj = item.obj;
        return obj instanceof PlanDetail.DayItem.TripItem ? (PlanDetail.DayItem.TripItem) obj
                : null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position).obj;
        // Accommodation rows get type 1 and trip items type 2; type 0 is reserved for a DayItem
        // object, so getViewTypeCount reports all three types.
        return obj instanceof PlanDetail.DayItem ? 0 : obj instanceof PlanDetail.DayItem.Accommodation ? 1 : 2;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UIItem getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        UIItem item = mList.get(position);
        Object obj = item.obj;
        int type = getItemViewType(position);
        // Each call makes a new holder and inflates a new row instead of reusing convertView, so
        // views start from layout defaults; that is why new_view is only ever set visible and
        // never reset.
        ViewHolder holder = new ViewHolder(this);

        // Accommodation rows use the receive layout, which is given no type label, new badge or
        // drag handle.
        if (type == 1) {
            convertView = mInflater.inflate(R.layout.plan_path_edit_item_receive, parent, false);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.poi_tv = (TextView) convertView.findViewById(R.id.plan_path_edit_item_send_poi_name);
            holder.poi_view = convertView.findViewById(R.id.plan_path_edit_item_send);

        } else {
            convertView = mInflater.inflate(R.layout.plan_path_edit_item_send, parent, false);		
            holder.poi_tv = (TextView) convertView.findViewById(R.id.plan_path_edit_item_send_poi_name);
            holder.poi_view = convertView.findViewById(R.id.plan_path_edit_item_send);
            holder.type_tv = (TextView) convertView.findViewById(R.id.plan_path_edit_item_send_type);
            holder.new_view = convertView.findViewById(R.id.plan_path_edit_item_send_new);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.drag_img = convertView.findViewById(R.id.plan_path_edit_item_send_drag_img);

        }
        if (type == 1) {//住宿项
            if (obj instanceof PlanDetail.DayItem.Accommodation) {
                PlanDetail.DayItem.Accommodation accommodation = (PlanDetail.DayItem.Accommodation) obj;
                holder.poi_tv.setText(String.valueOf(accommodation.area.name));
                holder.delete.setOnClickListener(this);
                holder.poi_view.setOnClickListener(this);
                // The delete button carries the row's UIItem as its tag and the shown name under a
                // second key; onClick reads both to build the dialog text.
                holder.delete.setTag(item);
                holder.poi_view.setTag(item);
                holder.delete.setTag(R.id.plan_path_edit_item_send_poi_name, holder.poi_tv.getText().toString());
                // Delete controls appear only while the fragment's static edit mode is on.
                holder.delete.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
            }

        } else {
            if (obj instanceof PlanDetail.DayItem.TripItem) {

                PlanDetail.DayItem.TripItem tripItem = (PlanDetail.DayItem.TripItem) obj;
                holder.poi_tv.setText(getPoiName(tripItem));
                holder.type_tv.setText(getType(tripItem.type));
                holder.delete.setOnClickListener(this);
                holder.poi_view.setOnClickListener(this);
                holder.delete.setTag(item);
                holder.poi_view.setTag(item);
                holder.delete.setTag(R.id.plan_path_edit_item_send_poi_name, holder.poi_tv.getText().toString());
                holder.drag_img.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
                holder.delete.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
                // mAddSet holds the items that addTripItems added through this adapter; these rows
                // show the new badge.
                if (mAddSet.contains(tripItem)) {//新增项
                    holder.new_view.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
        // Hides the row at the current drag end, so the dragged item shows as a gap there.
        if (mEndPosition == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Wiggles a view by rotating it from 10 to -20 to 0 degrees over 500 ms, repeated 8 more times
     * and delayed by index * 100 ms; for example, index 3 starts after 300 ms.
     */
    private void startAnim(View foregroud, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(foregroud, "rotation", 10, -20, 0).setDuration(500);
        animator.setRepeatCount(8);
        animator.setStartDelay(index * 100);
        animator.start();
    }

    private static String getPoiName(PlanDetail.DayItem.TripItem item) {
        // For traffic items (type 0), the label is the city short names joined by '-' plus the
        // first traffic entry's name after a space; cities A and B with entry G1 give "A-B G1".
        // Other types use the item name or an empty string.
        String poiName = "";
        if (item.type == 0) {
            StringBuilder sb = new StringBuilder();
            if (ArrayUtil.notEmptyList(item.citys)) {
                for (int i = 0; i < item.citys.size(); i++) {
                    PlanDetail.CityInfo cityInfo = item.citys.get(i);
                    if (cityInfo != null && !TextUtils.isEmpty(cityInfo.sname)) {
                        if (i == 0) {
                            sb.append(cityInfo.sname);
                        } else {
                            sb.append("-" + cityInfo.sname);
                        }
                    }
                }
            }

            if (ArrayUtil.notEmptyList(item.item_list)) {
                PlanDetail.DayItem.TripItem.TrafficListItem trafficItem = item.item_list.get(0);
                if (!TextUtils.isEmpty(trafficItem.name)) {
                    sb.append(" " + trafficItem.name);
                }
            }
            poiName = sb.toString();
        } else {
            if (!SafeUtils.safeStringEmpty(item.name)) {
                poiName = item.name;
            }
        }
        return poiName;
    }

    private static String getType(int type) {
        // An unknown type gives an empty label.
        String typeStr = "";
        switch (type) {
            case 0://交通
                typeStr = BaiduTravelApp.getContext().getString(R.string.traffic);
                break;
            case 1://景点
                typeStr = BaiduTravelApp.getContext().getString(R.string.scan);
                break;
            case 2://餐饮
                typeStr = BaiduTravelApp.getContext().getString(R.string.food);
                break;
            case 3://酒店
                typeStr = BaiduTravelApp.getContext().getString(R.string.hotel);
                break;
            case 4://购物
                typeStr = BaiduTravelApp.getContext().getString(R.string.shopping);
                break;
                
        }

        return typeStr;
    }

    /**
     * 统计所有日程中与该酒店相同的项的数量
     *
     */
    private int getHotelNum(PlanDetail.DayItem.TripItem item) {
        // Counts getId matches over all days, including the tapped item itself, so a hotel present
        // in two days counts 2 and gets the three-choice dialog. Every day's path_list must be
        // non-null.
        int num = 0;
        for (PlanDetail.DayItem planItem : mData.day_list) {
            for (PlanDetail.DayItem.TripItem tripItem : planItem.path_list) {
                if (item.getId().equals(tripItem.getId())) {
                    num++;
                }
            }
        }
        return num;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.delete:
                    // Tag set in getView.
                    UIItem tag = (UIItem) v.getTag();
                    Object obj = tag.obj;
                    if (obj instanceof PlanDetail.DayItem.Accommodation) {
                        String content = String.format(BaiduTravelApp.getContext().getString(R.string.delete_dialog_content),
                                (String) v.getTag(R.id.plan_path_edit_item_send_poi_name));
                        showDeleteDialog(mContext, content, new DeleteAccommodationListener(this, tag));
                    } else if (obj instanceof PlanDetail.DayItem.TripItem) {
                        PlanDetail.DayItem.TripItem tripItem = (PlanDetail.DayItem.TripItem) obj;
                        // A hotel found more than once in the plan gets a dialog offering to
                        // delete this row or all matches; anything else falls through to the plain
                        // delete dialog.
                        if (tripItem.type == 3) {
                            int num = getHotelNum(tripItem);
                            if (num > 1) {
                                StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除酒店弹出框展现量");
								String content = String.format(BaiduTravelApp.getContext().getString(R.string.delete_scene_dialog_content_three), num);
                                showHotelDialog(mContext, content,new DeletePoiListener(this, tag, true),new DeleteAllHotelListener(this, tag));
                                return;
                            }
                        }
                        String content = String.format(BaiduTravelApp.getContext().getString(R.string.delete_dialog_content),
                                (String) v.getTag(R.id.plan_path_edit_item_send_poi_name));
                        showDeleteDialog(mContext, content, new DeletePoiListener(this, tag));
                    }
                    break;

                case R.id.plan_path_edit_item_send:
                    UIItem tag2 = (UIItem) v.getTag();
                    Object item = tag2.obj;
                    if(item instanceof PlanDetail.DayItem.TripItem) {
                        // Type 1 opens the scene overview, and types 2 and 3 open the POI detail
                        // by xid; other types do nothing.
                        if(((PlanDetail.DayItem.TripItem) item).type == 1) {
                            SceneOverviewActivity.toNewActivity(mContext, ((PlanDetail.DayItem.TripItem) item).sid, ((PlanDetail.DayItem.TripItem) item).parent_sid, ((PlanDetail.DayItem.TripItem) item).name, 0);
                        } else if(((PlanDetail.DayItem.TripItem) item).type == 3 || ((PlanDetail.DayItem.TripItem) item).type == 2) {
                            PoiDetailActivity.startPoiActivity(mContext, ((PlanDetail.DayItem.TripItem) item).xid, "", ((PlanDetail.DayItem.TripItem) item).parent_sid, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 删除弹出对话框
     * 
     */
    private static void showDeleteDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.dialog_tip).setMessage(message).setPositiveButton(R.string.delete, listener).setNegativeButton(R.string.cancle, null).create().show();
    }

    /**
     * 酒店删除弹出对话框
     */
    private static void showHotelDialog(Context context, String content, DialogInterface.OnClickListener sigleOnClickListener,DialogInterface.OnClickListener pluralOnclickListener){
        // The positive button deletes the single row, the neutral button runs the delete-all
        // listener, and the negative button only dismisses.
        new AlertDialog.Builder(context).setTitle(R.string.dialog_tip).setMessage(content).setPositiveButton(R.string.delete_scene_dialog_three_single, sigleOnClickListener).setNeutralButton(R.string.delete_scene_dialog_three_plural, pluralOnclickListener).setNegativeButton(R.string.cancle, null).create().show();
    }

    /**
     * 判断两个tripItem是否相同
     * 条件:类型和id相同 同类的交通项比对逻辑 两个交通项的城市顺序要相同
     * 
     */
    private boolean isSameTripItem(PlanDetail.DayItem.TripItem item1, PlanDetail.DayItem.TripItem item2) {
        // Items match only when their types are equal. POI-type items then compare getId, and
        // traffic-type items compare their city sid lists in size and order: [A,B] matches [A,B]
        // but not [B,A]. Other types, or a null city list, never match.
        boolean flag = false;

        if (item1.type == item2.type) {
            if (item1.isPoiType()) {
                flag = item1.getId().equals(item2.getId());
            } else if (item1.isTrafficType()) {

                //比对城市顺序
                if (item1.citys != null && item2.citys != null && item1.citys.size() == item2.citys.size()) {
                    for (int i = 0; i < item1.citys.size(); i++) {
                        if (!item1.citys.get(i).sid.equals(item2.citys.get(i).sid)) {
                            return false;
                        }
                    }
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * 判断TripItem列表中是否包含相同的项
     * 如果有,返回true
     *
     */
    private boolean hasItemInList(List<PlanDetail.DayItem.TripItem> list, PlanDetail.DayItem.TripItem otherItem) {

        // Linear scan that returns true at the first match.
        for (PlanDetail.DayItem.TripItem item : list) {

            if (isSameTripItem(item, otherItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The merge button re-runs addTripItems without forcing, so only entries with no match are
     * added; the confirm button forces every entry in.
     */
    private void showSameAlertDialog(String message, final ArrayList<PlanDetail.DayItem.TripItem> list, final int checkinDay, final int checkoutDay) {
        AlertDialog alertDialog = DialogUtils.getQueryDialog(mContext, "提示", message,
                "合并重复项", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addTripItems(list, checkinDay, checkoutDay, false);
                    }
                },
                "确认添加", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addTripItems(list, checkinDay, checkoutDay, true);
                    }
                }, true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 添加旅行项，有重复项时弹出确认对话框
     *
     */
    public void addTripItems(final ArrayList<PlanDetail.DayItem.TripItem> list, final int checkinDay, final int checkoutDay) {

        // Only detects repeats and builds the prompt. The plan is changed by the four-argument
        // addTripItems, either at once when nothing repeats or from the prompt's buttons.
        boolean hasSameItem = false;

        ArrayList<PlanDetail.DayItem> day_list = mData.day_list;

        //如果day_list不为空
        if (ArrayUtil.notEmptyList(day_list)) {

            StringBuffer message = new StringBuffer();
            message.append("您所添加的");
            // The first entry decides the branch for the whole list, so the list must be
            // non-empty.
            PlanDetail.DayItem.TripItem newItem = list.get(0);

            if (newItem.type == 3) { //如果是酒店判断入住到离店是否有重复项

                // Checks day_list positions from checkinDay up to checkoutDay - 1, so 1 and 3
                // check positions 1 and 2; the loop stops at the first day that already has the
                // hotel.
                for (int i = checkinDay; i < checkoutDay; i++) {

                    PlanDetail.DayItem.TripItem TripItem = (PlanDetail.DayItem.TripItem) newItem.clone();
                    List<PlanDetail.DayItem.TripItem> path = day_list.get(i).path_list;
                    if (hasItemInList(path, TripItem)) {
                        hasSameItem = true;
                        break;
                    }
                }

                if (hasSameItem) {
                    message.append(newItem.name);
                }
            } else {

                if (isLeaveTrafficItem(newItem)) { //如果是起程交通
                    // Departure traffic is compared against the first day only. The prompt names
                    // its first two cities, so a repeated item needs at least two.
                    hasSameItem = hasItemInList(day_list.get(0).path_list, newItem);

                    if (hasSameItem) {
                        message.append(newItem.citys.get(0).sname).append("-").append(newItem.citys.get(1).sname);
                    }
                } else {

                    if (day_list.size() - 1 < day_list.size()) {

                        PlanDetail.DayItem day = getDayItemByTripIndex(dayTripIndex);
                        if (day == null) {
                            // Without a matching day, nothing is added and no prompt appears.
                            return;
                        }

                        List<PlanDetail.DayItem.TripItem> path_list = day.path_list;

                        //如果是餐饮或者景点或者交通类型村判断是否day天包含相同ID的景点或餐饮或交通
                        for (PlanDetail.DayItem.TripItem tripItem : list) {
                            // Each repeated entry's name is followed by '、', and the last
                            // separator is removed afterwards; repeats X and Y give "您所添加的X、Y".
                            if (hasItemInList(path_list, tripItem)) {
                                hasSameItem = true;
                                message.append(tripItem.name).append("、");

                            }
                        }

                        if (hasSameItem) {
                            message.deleteCharAt(message.lastIndexOf("、"));
                        }
                    }
                }
            }

            // Without repeats, the entries are added with force, skipping the per-entry checks.
            if (hasSameItem) {
                message.append("等日程为重复日程，确认添加？");
                showSameAlertDialog(message.toString(), list, checkinDay, checkoutDay);
            } else {
                addTripItems(list, checkinDay, checkoutDay, true);
            }
        }
    }

    /**
     * With isForceAdd false, an entry that already matches in its target path is skipped; with
     * true, every entry is added. Added entries go into mAddSet for the new badge, then the rows
     * are rebuilt and refreshed. An empty day_list changes nothing.
     */
    final void addTripItems(final ArrayList<PlanDetail.DayItem.TripItem> list, final int checkinDay, final int checkoutDay, boolean isForceAdd) {

        ArrayList<PlanDetail.DayItem> day_list = mData.day_list;

        //如果day_list不为空
        if (ArrayUtil.notEmptyList(day_list)) {

            setEdited();

            PlanDetail.DayItem.TripItem newItem = list.get(0);

            if (newItem.type == 3) { //如果是酒店

                // Hotels add only the first entry, as a separate clone in each day from checkinDay
                // to checkoutDay - 1, so each day holds its own object.
                for (int i = checkinDay; i < checkoutDay; i++) {

                    PlanDetail.DayItem.TripItem TripItem = (PlanDetail.DayItem.TripItem) newItem.clone();
                    ArrayList<PlanDetail.DayItem.TripItem> path = day_list.get(i).path_list;
                    if (!hasItemInList(path, TripItem) || isForceAdd) {
                        path.add(TripItem);
                        mAddSet.add(TripItem);
                    }
                }
            } else {

                if (isLeaveTrafficItem(newItem)) {

                    ArrayList<PlanDetail.DayItem.TripItem> path_list = day_list.get(0).path_list;

                    // Forced departure traffic is inserted at the front of the first day in list
                    // order; unforced entries are appended at its end instead.
                    if (isForceAdd) {
                        path_list.addAll(0, list);
                        mAddSet.addAll(list);
                    } else {
                        for (PlanDetail.DayItem.TripItem tripItem : list) {
                            if (!hasItemInList(path_list, tripItem)) {
                                path_list.add(tripItem);
                                mAddSet.add(tripItem);
                            }
                        }
                    }
                } else {

                    if (day_list.size() - 1 < day_list.size()) {

                        PlanDetail.DayItem day = getDayItemByTripIndex(dayTripIndex);
                        if (day == null) {
                            return;
                        }

                        List<PlanDetail.DayItem.TripItem> path_list = day.path_list;

                        // Other entries go to the end of the shown day's path.
                        if (isForceAdd) {
                            path_list.addAll(list);
                            mAddSet.addAll(list);
                        } else {
                            for (PlanDetail.DayItem.TripItem tripItem : list) {
                                if (!hasItemInList(path_list, tripItem)) {
                                    path_list.add(tripItem);
                                    mAddSet.add(tripItem);
                                }
                            }
                        }
                    }
                }
            }

            setAdapterList();
            notifyDataSetChanged();
        }
    }

    /**
     * Departure traffic is a type 0 item whose first city sid equals the plan's departure sid;
     * addTripItems puts such items in the first day whichever day is shown.
     */
    private boolean isLeaveTrafficItem(PlanDetail.DayItem.TripItem newItem) {
        return newItem.type == 0 &&  //如果是交通类型
                mData.departure != null && mData.departure.sid != null && //departure不为空
                ArrayUtil.notEmptyList(newItem.citys) && mData.departure.sid.equals(newItem.citys.get(0).sid); //起始城市为出发地
    }

    @Override
    public void beforeDrag() {
        // Snapshots the rows because changeDragPosition keeps reordering mList during the drag;
        // afterDrag replays one move on this copy using the original start position.
        mTransientList.clear();
        mTransientList.addAll(mList);
    }

    @Override
    public void changeDragPosition(int startPosition, int endPosition) {

        // Moves the row live for visual feedback only; the plan data changes only in afterDrag.
        UIItem item = mList.get(startPosition);
        mList.remove(startPosition);
        mList.add(endPosition, item);

        mEndPosition = endPosition;
        delayNotifyDataChange();
    }

    final void delayNotifyDataChange() {
        // Each call posts another refresh 200 ms later; earlier posts are not removed.
        mHandler.postDelayed(mThread, 200);
    }

    @Override
    public void afterDrag(int startPosition, int endPosition) {
        if (startPosition != endPosition) {

            setEdited();

            // For example, with rows [a, b, c] and a dragged from 0 to 2, the copy becomes [b, c,
            // a], and a is removed from the path and reinserted at index 2. Path and row indexes
            // line up because trip items precede the accommodation row.
            UIItem tripItem = mTransientList.get(startPosition);
            mTransientList.remove(startPosition);
            mTransientList.add(endPosition, tripItem);
            // For the accommodation row, only the snapshot changes; the day's path is untouched.
            if (tripItem.obj instanceof PlanDetail.DayItem.TripItem) { //如果是旅行项目
                ArrayList<PlanDetail.DayItem.TripItem> path = getDayItemByTripIndex(dayTripIndex).path_list;
                path.remove(tripItem.obj);
                path.add(endPosition, (PlanDetail.DayItem.TripItem) tripItem.obj);
            }
        }
        // Clears the hidden row and redraws from mList, which changeDragPosition has already
        // reordered.
        mEndPosition = -1;
        notifyDataSetChanged();
    }
    @Override
    public void afterDrag(int startPosition, int endPosition, int x, int y) {

        // Non-positive coordinates are moved to 2 so that pointToPosition probes a point inside
        // the day list.
        if(x <= 0) {
            x = 2;
        }

        if(y <= 0) {
            y = 2;
        }

        //右半屏操作时正常操作
        if(x > mDayListView.getWidth() / 2) {
            afterDrag(startPosition, endPosition);
            return;
        }

        // In the left half, the drop point is mapped to a day list row, and that position is used
        // directly as an index into day_list.
        int droppedPosition = mDayListView.pointToPosition(x, y);

        //直接放在左半屏
        if(droppedPosition == -1 || droppedPosition >= mData.day_list.size()) {
            afterDrag(startPosition, endPosition);
        } else { //移动到不同天数

            // A drop on the shown day is handled as an in-day reorder.
            if(mData.day_list.get(droppedPosition) != null) {
                if(dayTripIndex == mData.day_list.get(droppedPosition).trip_index) { //如果在同一天则正常操作
                    afterDrag(startPosition, endPosition);
                    return;
                }
                if(droppedPosition < mData.day_list.size()) {
                    setEdited();
                    // The item leaves the snapshot and, for trip items, the shown day's path
                    // before the target day is checked.
                    UIItem tripItem = mTransientList.get(startPosition);
                    mTransientList.remove(startPosition);

                    if (tripItem.obj instanceof PlanDetail.DayItem.TripItem) { //如果是旅行项目
                        PlanDetail.DayItem.TripItem newItem = (PlanDetail.DayItem.TripItem) tripItem.obj;

                        //从当前item移除
                        ArrayList<PlanDetail.DayItem.TripItem> path = getDayItemByTripIndex(dayTripIndex).path_list;
                        path.remove(tripItem.obj);

                        // If the target day already has a match, the item is appended there only
                        // when the confirm button is pressed; otherwise it is appended at once.
                        boolean isHasSameItem = hasItemInList(mData.day_list.get(droppedPosition).path_list, newItem);

                        if(isHasSameItem) {
                            AlertDialog alertDialog = DialogUtils.getQueryDialog(mContext, "提示", "您所添加的" + getPoiName(newItem) + " 日程为重复日程，确认添加？",
                                    "合并重复项", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    },
                                    "确认添加", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mData.day_list.get(droppedPosition).path_list.add(newItem);
                                        }
                                    }, true);
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.show();
                        } else {
                            mData.day_list.get(droppedPosition).path_list.add(newItem);
                        }
                    }
                    mEndPosition = -1;

                    // Removal works by identity because beforeDrag copied the same UIItem objects
                    // into the snapshot.
                    mList.remove(tripItem);
                    notifyDataSetChanged();
                } else {
                    afterDrag(startPosition, endPosition);
                }
                //回复原来那天的置灰
                if(lastPosition != -1){
                    // Restores the grayed drop-target day.
                    setDayItemBackGround(lastPosition,Color.TRANSPARENT);
                }
            }
        }
    }

    private  void setDayItemBackGround(int lastPosition, int background) {

        // Converts an adapter position to a child index by subtracting the first visible position;
        // position 5 with 3 first visible gives child 2. Off-screen rows have no child and are
        // skipped.
        int firstPosition = mDayListView.getFirstVisiblePosition();
        int wantedChild = lastPosition - firstPosition;
        View view = mDayListView.getChildAt(wantedChild);
        if (view != null) {
            view.setBackgroundColor(background);
        }

    }

    @Override
    public void onDragOuter(int x, int y) {

        // x is clamped to 0 and then shifted 2 pixels right before the hit test.
        if(x < 0) {
            x = 0;
        }
        // 横坐标向右偏移2像素
        x = x + 2;
        //超出左侧区域，不同天数的逻辑
        int position = mDayListView.pointToPosition(x, y);

        //排除加载更多的footerview
        if(position != -1 && position < mDayListView.getCount() - mDayListView.getFooterViewsCount()) {

            // Only day rows before the footers reach here. In the left half, the previous gray row
            // is cleared and the row under the pointer is grayed unless it is the shown day.
            if(x < mDayListView.getWidth()/2){
                //设置滑向哪一天置灰
                if(lastPosition != -1 && lastPosition != position){
                    setDayItemBackGround(lastPosition,Color.TRANSPARENT);
                }
                // lastPosition changes only when a row is grayed, so it still names the last
                // grayed row while the pointer is over the shown day.
                if(dayTripIndex != mData.day_list.get(position).trip_index){
                    setDayItemBackGround(position,Color.GRAY);
                    lastPosition = position;
                }
            } else {
                //回到右侧区域需要把最后一天置灰消失
                if(lastPosition != -1){
                    setDayItemBackGround(lastPosition,Color.TRANSPARENT);
                }
            }
        } else {
            //超出最后一天也要消失,是否在右侧区域无所谓
            if(lastPosition != -1){
                setDayItemBackGround(lastPosition,Color.TRANSPARENT);
            }
        }
    }

}
