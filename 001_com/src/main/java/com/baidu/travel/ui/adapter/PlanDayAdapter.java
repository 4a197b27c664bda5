/*
 * Backs an editable, drag-sortable list of trip days from a PlanDetail, with one row per non-null
 * DayItem. setAdapterList rebuilds the row list mList from mData.day_list after each structural
 * change, and notifyDataSetChanged caps the current day index before redrawing. Adding and
 * deleting days edit day_list in place, renumber trip_index, mark the plan edited and report to a
 * DayItemChangeListener. Removed days that have a pl_trip_id are collected for getDeleteDayList.
 * Drags move rows in mList while they happen, and afterDrag applies the same move to day_list.
 */
package com.baidu.travel.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.fragment.PlanDetailEditFragment;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.Accommodation;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.DragListView.DragListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PlanDayAdapter extends BaseAdapter implements View.OnClickListener, DragListener {

    /**
     * Called after day insertions (delete false) and deletions (delete true) with the current trip
     * index after the change; onClick and deleteOneDay call it without a null check, so it must be
     * set before either runs.
     */
    public interface DayItemChangeListener {
        void notifyChange(boolean delete, int curDayIndex);
    }

    private LayoutInflater mInflater;

    Context mContext;

    /**
     * Row index that getView hides while a drag is under way; -1 means every row is shown.
     */
    private int mEndPosition = -1;

    /**
     * trip_index of the current day, whose expand view is shown; notifyDataSetChanged caps it at
     * the row count.
     */
    public int mCurrentTripIndex = 1;

    private DayItemChangeListener mDayItemChangeListener;


    public void setDayItemChangeListener(DayItemChangeListener mDayItemChangeListener) {
        this.mDayItemChangeListener = mDayItemChangeListener;
    }

    private boolean isEdited;

    public boolean isEdited() {
        return isEdited;
    }


    private PlanDetail mData;

    private Handler mHandler = new Handler();

    /**
     * Redraw runnable posted by delayNotifyDataChange; the Handler is bound to the looper of the
     * thread that built the adapter.
     */
    private Runnable mThread = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * pl_trip_id values of days removed during editing, filled by both deletion paths.
     */
    private List<String> mDeleteDayList = new ArrayList<String>();

    /**
     * 优化行程详情返回
     *
     * @param editedDetail editedDetail
     */

    public void setOptimizedPlanDetailData(PlanDetail editedDetail) {

        // A day is recorded as deleted when its non-empty pl_trip_id matches no day in the edited
        // plan, and days without a pl_trip_id are never recorded. For example, ids a, b, c checked
        // against edited a, c records b.
        for (DayItem originDayItem : mData.day_list) {

            boolean delete = true;

            for (DayItem optimizedDayItem : editedDetail.day_list) {

                if (!SafeUtils.safeStringEmpty(originDayItem.pl_trip_id)
                        && originDayItem.pl_trip_id.equals(optimizedDayItem.pl_trip_id)) {

                    delete = false;

                    break;
                }
            }

            if (delete && !SafeUtils.safeStringEmpty(originDayItem.pl_trip_id)) {
                mDeleteDayList.add(originDayItem.pl_trip_id);
            }
        }

        // day_list and days are taken from the edited plan, then rows are rebuilt and redrawn at
        // once.
        mData.day_list = editedDetail.day_list;

        mData.days = editedDetail.days;

        setEdited();

        setAdapterList();

        notifyDataSetChanged();
    }

    /**
     * 更新对应天的数据
     *
     * @param modifiedData 修改后的数据
     * @param tripIndex    该天tripIndex
     */

    public void setOptimizedPlanDetailData(DayItem modifiedData, int tripIndex) {

        // The day is looked up by trip_index in day_list; an unknown index leaves everything
        // unchanged.
        int position = getPositionByTripIndex(tripIndex);

        if (position != -1) {

            DayItem oldData = mData.day_list.remove(position);

            // The new item takes the old item's trip_index, so day numbering is kept whatever the
            // caller set.
            modifiedData.trip_index = oldData.trip_index;

            mData.day_list.add(position, modifiedData);

            setEdited();

            setAdapterList();

            // The redraw is posted 200 ms later rather than done now.
            delayNotifyDataChange();

        }

    }


    /**
     * Also sets the static PlanDetailEditFragment.sDataChanged flag, which addDay and onClick
     * leave untouched when they set isEdited directly.
     */
    private void setEdited() {
        isEdited = true;

        PlanDetailEditFragment.sDataChanged = true;
    }

    public PlanDetail getPlanDetailData() {
        return mData;
    }

    public List<String> getDeleteDayList() {
        return mDeleteDayList;
    }

    /**
     * Copy of mList taken by beforeDrag; afterDrag replays the move on it.
     */
    private List<UIItem> mTransientList = new ArrayList<UIItem>();

    /**
     * Days created by addDay and onClick.
     */
    private Set<Object> mAddSet = new HashSet<Object>();

    /**
     * Display rows, rebuilt by setAdapterList and reordered in place during a drag.
     */
    private List<UIItem> mList = new LinkedList<UIItem>();

    /**
     * One row, holding the model object and its index in day_list at build time.
     */
    static class UIItem {

        final PlanDayAdapter adapter;

        Object obj;

        int day;

        UIItem(PlanDayAdapter adapter, Object obj, int day) {
            super();
            this.adapter = adapter;
            this.obj = obj;
            this.day = day;
        }
    }


    public PlanDayAdapter(Context context, PlanDetail data) {

        mContext = context;

        mData = data;

        mInflater = LayoutInflater.from(context);

        setAdapterList();
    }


    @Override
    public void notifyDataSetChanged() {

        // Keeps the current index within the row count: with 3 rows and index 5 it becomes 3. An
        // empty list leaves the index as it is.
        if (mList.size() > 0 && mCurrentTripIndex > mList.size()) {
            mCurrentTripIndex = mList.size();
        }
        super.notifyDataSetChanged();
    }

    private void setAdapterList() {

        // Null days are skipped, so row positions match day_list positions only while day_list
        // holds no nulls; each row's day keeps the day_list index, with nulls counted.
        mList.clear();

        if (ArrayUtil.notEmptyList(mData.day_list)) {
            int size = mData.day_list.size();
            for (int i = 0; i < size; i++) {
                DayItem dayItem = mData.day_list.get(i);

                if (dayItem == null) {
                    continue;
                }

                mList.add(new UIItem(this, dayItem, i));
            }
        }
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for days, 1 for accommodation, 2 otherwise; setAdapterList only adds DayItem objects.
        Object obj = getItem(position).obj;
        if (obj instanceof DayItem) {
            return 0;
        } else if (obj instanceof Accommodation) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UIItem getItem(int position) {
        return mList == null ? null : mList.get(position);
    }


    /**
     * Linear scan that returns the first day_list position whose trip_index matches, or -1.
     */
    public int getPositionByTripIndex(int tripIndex) {

        int size = mData.day_list.size();

        for (int i = 0; i < size; i++) {

            DayItem dayItem = mData.day_list.get(i);

            if (dayItem.trip_index == tripIndex) {
                return i;
            }
        }

        return -1;
    }


    public int getTripIndexByPos(int pos) {

        // Positions at or past the end give -1.
        if (pos < mData.day_list.size()) {

            DayItem dayItem = mData.day_list.get(pos);

            return dayItem.trip_index;

        } else {
            return -1;
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UIItem item = mList.get(position);

        Object data = item.obj;

        int type = getItemViewType(position);

        View view = convertView;

        // A fresh holder, and for day rows a freshly inflated view, is made on each call;
        // convertView is not reused for them.
        ViewHolder holder = new ViewHolder(this);

        if (type == 0) {
            view = mInflater.inflate(R.layout.item_plan_day, parent, false);
            holder.day_delete = view.findViewById(R.id.day_delete);
            holder.day_tv = (TextView) view.findViewById(R.id.day_tv);
            holder.day_more_tv = (TextView) view.findViewById(R.id.day_more_tv);
            holder.drag_img = view.findViewById(R.id.data_drag_img);
            holder.expand = view.findViewById(R.id.expand);
            // The drag handle and delete button show only in edit mode with more than one row.
            holder.drag_img.setVisibility((PlanDetailEditFragment.sEditMode && mList.size() > 1) ? View.VISIBLE : View.GONE);
            holder.day_delete.setVisibility((PlanDetailEditFragment.sEditMode && mList.size() > 1) ? View.VISIBLE : View.GONE);
            holder.new_view = view.findViewById(R.id.data_new);

        }

        if ((type == 0) && data instanceof DayItem) {

            DayItem dayItem = (DayItem) data;

            // The title uses the row position plus one, not trip_index, so it follows the drag
            // order.
            holder.day_tv.setText(getDay(position + 1));

            String dayDesc = getDestinationCites(dayItem.citys);

            // dayDesc is null only if the first city's sname is null and nothing follows it; a
            // null or empty city list gives an empty string, which still shows the view.
            if (dayDesc != null) {

                holder.day_more_tv.setText(dayDesc);

                holder.day_more_tv.setVisibility(View.VISIBLE);

            } else {
                holder.day_more_tv.setVisibility(View.GONE);
            }

            if (mAddSet.contains(dayItem)) {
            }

            // A row shows its expand view only when its trip_index equals mCurrentTripIndex.
            holder.expand.setVisibility(dayItem.trip_index == mCurrentTripIndex ? View.VISIBLE : View.GONE);




            holder.day_delete.setTag(dayItem);
            holder.day_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The day comes from the button tag and is kept in mMenuDay for deleteOneDay.
                    mMenuDay = (DayItem) v.getTag();

                    // Days with paths or an accommodation need confirmation in a dialog titled
                    // with the day's trip_index; empty days are deleted at once.
                    if (ArrayUtil.notEmptyList(mMenuDay.path_list)||mMenuDay.accommodation!=null) {

                        showDeleteDayDialog(mContext, String.format(BaiduTravelApp.getContext().getString(R.string.plan_day_num),mMenuDay.trip_index), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMenuDay != null) {
                                    deleteOneDay();
                                }
                            }
                        });



                    } else {
                        deleteOneDay();
                    }
                }
            });
        }

        // During a drag the target row keeps its place in the layout but is invisible, leaving a
        // gap where the dragged item will land.
        if (mEndPosition == position) {

            view.setVisibility(View.INVISIBLE);

        } else {

            view.setVisibility(View.VISIBLE);

        }

        return view;
    }


    /**
     * Returns the first city of the current day, or null when no day has that index or the day
     * lists no cities.
     */
    public CityInfo getCurrentDayCity() {

        CityInfo cityInfo = null;

        int pos = getPositionByTripIndex(mCurrentTripIndex);

        if (pos >= 0) {

            DayItem dayItem = mData.day_list.get(pos);

            if (dayItem.citys != null && dayItem.citys.size() > 0) {

                cityInfo = dayItem.citys.get(0);

            }

        }

        return cityInfo;
    }

    /**
     * Joins the sname of each non-null city with " — ", starting from the first city; if the first
     * city is null the result stays empty. For example, A, null, B gives "A — B".
     */
    public String getDestinationCites(ArrayList<CityInfo> citys) {


        String destinationCites = "";

        if (citys != null && citys.size() > 0) {

            CityInfo firstCity = citys.get(0);

            if (firstCity != null) {


                destinationCites = firstCity.sname;


                int size = citys.size();

                for (int i = 1; i < size; i++) {

                    CityInfo tempCity = citys.get(i);


                    if (tempCity != null) {


                        destinationCites += (" — " + tempCity.sname);

                    }


                }

            }


        }

        return destinationCites;
    }


    private String getDay(int position) {
        return String.format(mContext.getString(R.string.plan_day_num), position);
    }


    static class ViewHolder {

        TextView type_tv;

        View divider;

        TextView poi_tv;

        View poi_view;

        final PlanDayAdapter adapter;

        ViewHolder(PlanDayAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        TextView day_tv;

        TextView day_more_tv;

        View day_btn;

        View day_delete;


        View drag_img;

        View new_view;

        View expand;

    }


    public void addDay() {

        // If a day has the current trip index, the before/after menu is shown for that day.
        // Otherwise, for example with no days, a day with trip_index 1 is put at the front.
        int curPos = getPositionByTripIndex(mCurrentTripIndex);

        if (curPos >= 0) {

            mMenuDay = mData.day_list.get(curPos);

            showDayMenu(mContext);

        } else {

            StatisticsV5Helper.onEvent("V5_1_plan_edit", "增加天次数");

            isEdited = true;

            DayItem dayItem = new DayItem();

            dayItem.trip_index = 1;


            dayItem.path_list = new ArrayList<>();

            // The new day goes to position 0 and the rows are rebuilt; the listener is not told.
            mData.day_list.add(0, dayItem);

            mAddSet.add(dayItem);


            setAdapterList();

            notifyDataSetChanged();
        }
    }


    DayItem mMenuDay;

    private Dialog menuDialog;

    /**
     * The dialog is built once, with this adapter handling its three buttons, and later calls show
     * it again, keeping the context of the first call.
     */
    private void showDayMenu(Context context) {

        if (context != null) {
            if (menuDialog == null) {
                View view = View.inflate(context, R.layout.view_day_choose, null);
                view.findViewById(R.id.day_before).setOnClickListener(this);
                view.findViewById(R.id.day_after).setOnClickListener(this);
                view.findViewById(R.id.day_cancel).setOnClickListener(this);
                menuDialog = new Dialog(context, R.style.dialog_transparent_bg);
                menuDialog.setContentView(view);
                menuDialog.show();
            } else {
                menuDialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v != null) {
            switch (v.getId()) {
            case R.id.day_before:
                menuDialog.dismiss();

                if (mMenuDay != null) {
                    StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】 增加前一天点击");

                    isEdited = true;

                    // The menu day's position is found before renumbering, so the new day is
                    // inserted in front of it.
                    int pos = mData.day_list.indexOf(mMenuDay);

                    DayItem dayItem = new DayItem();
                    dayItem.trip_index = mMenuDay.trip_index;
                    dayItem.path_list = new ArrayList<>();

                    mAddSet.add(dayItem);

                    //将index后移
                    int size = mData.day_list.size();
                    // The shift runs before the insert, so the new day keeps its index. For
                    // example, with days 1, 2, 3 and day 2 chosen, the new day gets 2, old 2 and 3
                    // become 3 and 4, and the list reads 1, 2 (new), 3, 4. mCurrentTripIndex is
                    // left as it is.
                    for (int i = 0; i < size; ++i) {
                        DayItem di = mData.day_list.get(i);
                        if (di.trip_index >= dayItem.trip_index) {
                            mData.day_list.get(i).trip_index++;
                        }
                    }

                    mData.day_list.add(pos, dayItem);

                    setAdapterList();

                    notifyDataSetChanged();


                    mDayItemChangeListener.notifyChange(false, mCurrentTripIndex);

                }

                break;
            case R.id.day_after:
                menuDialog.dismiss();
                if (mMenuDay != null) {

                    StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】 增加后一天点击");

                    isEdited = true;

                    int pos = mData.day_list.indexOf(mMenuDay);

                    DayItem dayItem = new DayItem();

                    dayItem.trip_index = mMenuDay.trip_index + 1;

                    dayItem.path_list = new ArrayList<>();

                    mAddSet.add(dayItem);


                    //将index后移
                    int size = mData.day_list.size();
                    // For example, with days 1, 2, 3 and day 2 chosen, the new day gets 3, old 3
                    // becomes 4, the new day is inserted after day 2, and it becomes the current
                    // day.
                    for (int i = 0; i < size; ++i) {
                        DayItem di = mData.day_list.get(i);
                        if (di.trip_index >= dayItem.trip_index) {
                            mData.day_list.get(i).trip_index++;
                        }
                    }

                    mData.day_list.add(pos + 1, dayItem);

                    mCurrentTripIndex = dayItem.trip_index;

                    setAdapterList();

                    notifyDataSetChanged();

                    mDayItemChangeListener.notifyChange(false, mCurrentTripIndex);


                }
                break;
            case R.id.day_cancel:

                // Only the cancel button checks the dialog; the other two buttons dismiss it
                // before acting.
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.cancel();
                }

                break;
            }
        }


    }


    /**
     * The positive button runs l; the negative button only closes the dialog.
     */
    static void showDeleteDayDialog(Context context, String day,
                                    DialogInterface.OnClickListener l) {

        new AlertDialog.Builder(context)
                .setTitle(day)
                .setMessage(R.string.plan_delete_tip)
                .setPositiveButton(R.string.bd_travel_ok, l)
                .setNegativeButton(R.string.bd_travel_cancel, null).create().show();

    }


    final void deleteOneDay() {

        // The last remaining day cannot be deleted; a toast is shown instead.
        if (mData.day_list.size() == 1) {

            Toast.makeText(mContext, R.string.plan_edit_one_error, Toast.LENGTH_SHORT).show();

        } else {

            StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除天次数");

            setEdited();

            // The position is found by indexOf before any renumbering.
            int pos = mData.day_list.indexOf(mMenuDay);

            int size = mData.day_list.size();

            if (size == 1) {

                mCurrentTripIndex = 0;

            } else if (pos == (mData.day_list.size() - 1)) {

                // When the day is at the end of the list, no later days need renumbering; if it
                // was current, the previous day in the list becomes current.
                if (mMenuDay.trip_index == mCurrentTripIndex) {
                    mCurrentTripIndex = (mData.day_list.get(pos - 1)).trip_index;
                }
            } else {

                // Later days close the gap. For example, deleting day 2 of days 1 to 4 turns 3
                // into 2 and 4 into 3. A later current day moves down with them; if day 2 was
                // current, mCurrentTripIndex now points at the day that followed.
                if (mCurrentTripIndex > mMenuDay.trip_index) {
                    mCurrentTripIndex--;
                }
                for (int i = 0; i < size; ++i) {
                    DayItem di = mData.day_list.get(i);
                    if (di.trip_index > mMenuDay.trip_index) {
                        mData.day_list.get(i).trip_index--;
                    }
                }
            }

            // Only days with a pl_trip_id are reported through getDeleteDayList.
            if (!SafeUtils.safeStringEmpty(mMenuDay.pl_trip_id)) {
                mDeleteDayList.add(mMenuDay.pl_trip_id);
            }

            // The day is removed by object. The rows are then rebuilt, the redraw is posted with a
            // delay, and the listener gets the updated current index at once.
            mData.day_list.remove(mMenuDay);

            setAdapterList();

            delayNotifyDataChange();
            mDayItemChangeListener.notifyChange(true, mCurrentTripIndex);


        }


    }


    @Override
    public void beforeDrag() {


        // Snapshot of the rows before the drag starts; afterDrag indexes it by the positions at
        // drag start.
        mTransientList.clear();


        mTransientList.addAll(mList);

    }

    @Override
    public void changeDragPosition(int startPosition, int endPosition) {

        // Each step moves the row in mList only; day_list is untouched until afterDrag.
        UIItem ui = mList.get(startPosition);

        mList.remove(startPosition);


        mList.add(endPosition, ui);


        mEndPosition = endPosition;


        delayNotifyDataChange();
    }

    private void delayNotifyDataChange() {
        // Each call posts another run of mThread 200 ms later.
        mHandler.postDelayed(mThread, 200);
    }

    @Override
    public void afterDrag(int startPosition, int endPosition) {


        // A drop on the start position changes nothing but still clears the hidden row. For
        // example, dragging row 0 to row 2 over days A, B, C gives B, C, A in day_list; trip_index
        // values are not renumbered.
        if (startPosition != endPosition) {

            setEdited();
            UIItem ui = mTransientList.get(startPosition);


            mTransientList.remove(startPosition);

            mTransientList.add(endPosition, ui);

            mData.day_list.remove(startPosition);

            mData.day_list.add(endPosition, (DayItem) ui.obj);

        }

        mEndPosition = -1;

        notifyDataSetChanged();
    }

    @Override
    public void afterDrag(int from, int start, int end, int to) {
        // Forwards its first two arguments as the start and end positions.
        afterDrag(from, start);
    }


    @Override
    public void onDragOuter(int outerVisibleItem, int fromPosition) {

    }
}
