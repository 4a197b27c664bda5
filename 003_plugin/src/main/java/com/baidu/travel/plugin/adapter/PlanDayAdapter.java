/*
 * Backs a draggable list of trip days in the plan editor with the days of a PlanDetail, and
 * changes that PlanDetail's day_list as days are added, deleted, reordered or replaced. After each
 * change setAdapterList rebuilds mList, one UIItem per non-null day, from mData.day_list, and
 * notifyDataSetChanged clamps mCurrentTripIndex before redrawing. Adds go through a menu dialog
 * whose buttons route to onClick; deletes go through a per-row button, an optional confirmation
 * dialog and deleteOneDay. Drags reorder mList live and commit to day_list in afterDrag. Server
 * ids of removed days collect in mDeleteDayList, edits set isEdited, and DayItemChangeListener
 * hears of menu adds and deletes.
 */
package com.baidu.travel.plugin.adapter;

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

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.plugin.plan.DragListView;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.fragment.PlanDetailEditFragment;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 编辑页天数编辑
 */
public class PlanDayAdapter extends BaseAdapter implements DragListView.DragListener, View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Day the last menu or delete action targets; set by the row delete button and by addDay, and
     * read by onClick, DeleteDayListener and deleteOneDay.
     */
    private PlanDetail.DayItem mMenuDay;
    // 拖动结束位置，用来控制item的显示与隐藏
    private int mEndPosition = -1;

    // 当前默认第一天
    public int mCurrentTripIndex = 1;

    /**
     * Created on the first showDayMenu call and reused afterwards; its buttons call this adapter's
     * onClick.
     */
    private Dialog menuDialog;
    /**
     * getPlanDetailData returns this same object, so edits to day_list are visible to whoever
     * holds it.
     */
    private PlanDetail mData;
    /**
     * Menu adds and deletes call this without a null check, so it must be set before either can
     * happen.
     */
    private DayItemChangeListener mDayItemChangeListener;
    /**
     * Set by adds, deletes, drags and replacements; nothing here clears it again.
     */
    private boolean isEdited;

    public void setDayItemChangeListener(DayItemChangeListener dayItemChangeListener) {
        mDayItemChangeListener = dayItemChangeListener;

    }

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * Replaces all days with those of newData. Before the swap, each existing day with a non-empty
     * pl_trip_id that no new day shares is queued in mDeleteDayList; e.g., old ids A, B, C against
     * new ids A, C queue only B. Days with an empty id are dropped without being queued.
     */
    public void setOptimizedPlanDetailData(PlanDetail newData) {
        for (PlanDetail.DayItem item : mData.day_list) {
            boolean deleteFlag = true;
            for (PlanDetail.DayItem newitem : newData.day_list) {
                if (!SafeUtils.safeStringEmpty(item.pl_trip_id)
                        && item.pl_trip_id.equals(newitem.pl_trip_id)) {
                    deleteFlag = false;
                    break;
                }
            }
            if (deleteFlag && !SafeUtils.safeStringEmpty(item.pl_trip_id)) {
                mDeleteDayList.add(item.pl_trip_id);
            }
        }
        // The list reference is taken over from newData, so later edits here also change
        // newData.day_list.
        mData.day_list = newData.day_list;
        mData.days = newData.days;
        setEdited();
        setAdapterList();
        notifyDataSetChanged();
    }

    /**
     * Swaps in one day at the position of the day whose trip_index is dayTripIndex, keeping the
     * old trip_index so the numbering is unchanged. Does nothing when no day has that index, and
     * redraws 200 ms later instead of at once.
     */
    public void setOptimizedPlanDetailData(PlanDetail.DayItem newDayItem, int dayTripIndex) {
        int pos = getPositionByTripIndex(dayTripIndex);
        if (pos != -1) {
            PlanDetail.DayItem oldDayItem = mData.day_list.remove(pos);
            newDayItem.trip_index = oldDayItem.trip_index;
            mData.day_list.add(pos, newDayItem);
            setEdited();
            setAdapterList();
            delayNotifyDataChange();
        }
    }

    /**
     * Marks both this adapter and the edit fragment's static flag as changed.
     */
    private void setEdited() {
        isEdited = true;
        PlanDetailEditFragment.sDataChanged = true;
    }

    public PlanDetail getPlanDetailData() {
        return mData;
    }

    /**
     * Bound to the thread that creates the adapter; used only to post mThread for delayed redraws.
     */
    private Handler mHandler = new Handler() {

    };

    /**
     * Posted by delayNotifyDataChange, so the delayed redraw still goes through this class's index
     * clamp.
     */
    private Runnable mThread = new Runnable() {

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    private List<String> mDeleteDayList = new ArrayList<String>();
    /**
     * Snapshot of mList taken in beforeDrag; afterDrag replays the move on it to find the dragged
     * day.
     */
    private List<UIItem> mTransientList = new ArrayList<UIItem>();
    // 增加天次数的标签
    private Set<Object> mAddSet = new HashSet<Object>();
    // 数据列表
    private List<UIItem> mList = new LinkedList<UIItem>();

    public List<String> getDeleteDayList() {
        return mDeleteDayList;
    }

    /**
     * The row list is built at once from data, before any view asks for rows.
     */
    public PlanDayAdapter(final Context context, final PlanDetail data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
        setAdapterList();
    }

    /**
     * Clamps the current day to the row count; e.g., with 3 rows and mCurrentTripIndex 5 it
     * becomes 3. With no rows the index is left as it is.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mList.size() > 0 && mCurrentTripIndex > mList.size()) {
            mCurrentTripIndex = mList.size();
        }
        super.notifyDataSetChanged();
    }

    // 初始化数据列表
    private void setAdapterList() {
        mList.clear();
        if (ArrayUtil.notEmptyList(mData.day_list)) {
            int day_size = mData.day_list.size();
            for (int i = 0;i<day_size;i++) {
                PlanDetail.DayItem day_item = mData.day_list.get(i);
                if (day_item != null) {
                    mList.add(new UIItem(day_item, i));
                }
            }
        }

    }

    /**
     * Matches the range 0 to 2 that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Type 0 is a DayItem row, 1 an Accommodation row, 2 anything else; getView only builds a view
     * for type 0.
     */
    @Override
    public int getItemViewType(int position) {
        UIItem item = getItem(position);
        Object obj = item.obj;
        if (obj instanceof PlanDetail.DayItem) {
            return 0;
        } else {
            if (obj instanceof PlanDetail.DayItem.Accommodation) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public UIItem getItem(int position) {
        return null == mList ? null : mList.get(position);
    }

    /**
     * Linear search of day_list, not mList, returning the first matching position or -1.
     */
    public int getPositionByTripIndex(int trip_index) {
        int size = mData.day_list.size();
        for (int i = 0;i<size;i++) {
            if (mData.day_list.get(i).trip_index == trip_index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position is a day_list position; one past the end or beyond gives -1, and callers must pass
     * a non-negative value.
     */
    public int getTripIndexByPos(int position) {
        if (position < mData.day_list.size()) {
            return mData.day_list.get(position).trip_index;
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call and convertView is not reused; the holder is local and
     * never tagged onto the view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UIItem item = mList.get(position);
        Object obj = item.obj;
        int type = getItemViewType(position);
        ViewHolder holder = new ViewHolder();
        if (type == 0) {
            convertView =
                    mInflater.inflate(R.layout.plan_detail_edit_undragable_item_day_changed, parent,
                            false);
            holder.day_delete = convertView.findViewById(R.id.delete);
            holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
            holder.day_more_tv = (TextView) convertView.findViewById(R.id.day_more_tv);
            holder.drag_img = convertView.findViewById(R.id.drag_img);
            holder.expand = convertView.findViewById(R.id.expand);

            // Drag handle and delete button show only in edit mode with at least two rows, so a
            // single remaining day offers neither.
            holder.drag_img.setVisibility((PlanDetailEditFragment.sEditMode && mList.size() > 1) ?
                    View.VISIBLE : View.GONE);
            holder.day_delete.setVisibility((PlanDetailEditFragment.sEditMode && mList.size() > 1) ?
                    View.VISIBLE : View.GONE);

            holder.new_view = convertView.findViewById(R.id.new_iv);
        }
        if (type == 0 && obj instanceof PlanDetail.DayItem) {
            PlanDetail.DayItem day = (PlanDetail.DayItem) obj;
            // The label uses the row position plus one, not trip_index; the first row is formatted
            // with 1.
            holder.day_tv.setText(getDay(position + 1));
            String mark = getDestinationCites(day.citys);
            if (mark != null) {
                holder.day_more_tv.setText(mark);
                holder.day_more_tv.setVisibility(View.VISIBLE);
            } else {
                holder.day_more_tv.setVisibility(View.GONE);
            }
            if (mAddSet.contains(day)) {
            }

            // Only the row whose trip_index equals mCurrentTripIndex shows the expand view.
            holder.expand.setVisibility((day.trip_index == mCurrentTripIndex) ? View.VISIBLE : View.GONE);

            // The day rides on the button's tag so the click handler can read it back into
            // mMenuDay.
            holder.day_delete.setTag(day);
            holder.day_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDay = (PlanDetail.DayItem) v.getTag();
                    // A day with paths or accommodation asks first, with its trip_index formatted
                    // into the dialog title; a day with neither is deleted at once.
                    if (ArrayUtil.notEmptyList(mMenuDay.path_list) || mMenuDay.accommodation != null) {
                        showDeleteDayDialog(mContext, String.format(
                                mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_detail_routes_not_supported),
                                mMenuDay.trip_index), new DeleteDayListener());
                    } else {
                        deleteOneDay();
                    }


                }
            });
        }
        // While dragging, the row at the drop position is hidden; afterDrag resets mEndPosition to
        // -1 so every row shows again.
        if (mEndPosition == position) {
            // 隐藏拖动元素
            convertView.setVisibility(View.INVISIBLE);
        } else {
            // 展示元素
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the first city of the current day, or null when no day has mCurrentTripIndex or that
     * day has no cities.
     */
    public PlanDetail.CityInfo getCurrentDayCity() {
        int pos = getPositionByTripIndex(mCurrentTripIndex);
        if (pos < 0) {
            return null;
        } else {
            PlanDetail.DayItem item = mData.day_list.get(pos);
            if (null != item.citys && item.citys.size() > 0) {
                return item.citys.get(0);
            }
        }

        return null;
    }

    /**
     * Joins short names with " — ", skipping null entries after the first; e.g., A, B, null, C
     * gives "A — B — C". A null or empty list, or a null first entry, gives an empty string.
     */
    public String getDestinationCites(ArrayList<PlanDetail.CityInfo> cityInfos) {
        if (cityInfos == null || cityInfos.size() <= 0) {
            return "";
        }
        PlanDetail.CityInfo cityHead = cityInfos.get(0);

        if (cityHead == null) {
            return "";
        }

        String cites = cityHead.sname;
        for (int i = 1; i < cityInfos.size(); i++) {
            PlanDetail.CityInfo cityInfo = cityInfos.get(i);
            if (cityInfo != null) {
                cites += " — " + cityInfo.sname;
            }
        }

        return cites;
    }

    /**
     * Formats a string resource with the 1-based day number.
     */
    private String getDay(int day_index) {
        String string = String.format(mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_detail_routes_not_supported), day_index);
        return string;
    }

    public void addDay() {
        // mCurrentTripIndex is 1-based, and the menu day is the day with that trip_index. If no
        // day has it, a first day with trip_index 1 is inserted at the front.
        int currentDay = getPositionByTripIndex(mCurrentTripIndex);
        if (currentDay >= 0) {
            mMenuDay = mData.day_list.get(currentDay);
            showDayMenu(mContext);
        } else {
            StatisticsV5Helper.onEvent("V5_1_plan_edit", "增加天次数");
            // This path sets only isEdited, not the fragment's static flag, and does not call the
            // change listener.
            isEdited = true;
            PlanDetail.DayItem newDay = new PlanDetail.DayItem();
            newDay.trip_index = 1;
            newDay.path_list = new ArrayList<>();
            mData.day_list.add(0, newDay);
            // Records the day as added in this session; getView looks days up in this set.
            mAddSet.add(newDay);
            setAdapterList();
            notifyDataSetChanged();
        }
    }
    // 弹出天次数操作菜单
    private void showDayMenu(Context context) {
        if (context != null) {
            if (null == menuDialog) {
                View menuView = View.inflate(context, R.layout.plan_detail_edit_day_menu, null);
                menuView.findViewById(R.id.menu_add_pre_day).setOnClickListener(this);
                menuView.findViewById(R.id.menu_add_next_day).setOnClickListener(this);
                menuView.findViewById(R.id.menu_cancel).setOnClickListener(this);
                menuDialog = new Dialog(context, R.style.CommonDialog);
                menuDialog.setContentView(menuView);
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
                case R.id.menu_add_pre_day:
                    menuDialog.dismiss();
                    if (mMenuDay != null) {
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】 增加前一天点击");
                        isEdited = true;
                        // The new day takes the menu day's trip_index, then every day at or above
                        // that index, the menu day included, moves up by one; the new day is not
                        // yet in the list, so it keeps its number. E.g., days 1, 2, 3 with menu
                        // day 2 become 1, new 2, 3, 4.
                        int index = mData.day_list.indexOf(mMenuDay);
                        PlanDetail.DayItem newDay = new PlanDetail.DayItem();
                        newDay.trip_index = mMenuDay.trip_index;
                        newDay.path_list = new ArrayList<>();
                        mAddSet.add(newDay);
                        int size = mData.day_list.size();
                        for (int i = 0; i < size; i++) {
                            if (mData.day_list.get(i).trip_index >= newDay.trip_index) {
                                mData.day_list.get(i).trip_index++;
                            }
                        }
                        mData.day_list.add(index, newDay);
                        setAdapterList();
                        notifyDataSetChanged();
                        // mCurrentTripIndex is unchanged, so if the menu day was current the same
                        // number now names the inserted day.
                        mDayItemChangeListener.notifyChange(false, mCurrentTripIndex);
                    }
                    break;
                case R.id.menu_add_next_day:
                    menuDialog.dismiss();
                    if (mMenuDay != null) {
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】 增加后一天点击");
                        isEdited = true;
                        // The new day gets the menu day's number plus one and becomes current;
                        // e.g., days 1, 2, 3 with menu day 2 become 1, 2, new 3, 4 with current 3.
                        int index = mData.day_list.indexOf(mMenuDay);
                        PlanDetail.DayItem newDay = new PlanDetail.DayItem();
                        newDay.trip_index = mMenuDay.trip_index + 1;
                        newDay.path_list = new ArrayList<>();
                        mAddSet.add(newDay);
                        int size = mData.day_list.size();
                        for (int i = 0; i < size; i++) {
                            if (mData.day_list.get(i).trip_index >= newDay.trip_index) {
                                mData.day_list.get(i).trip_index++;
                            }
                        }
                        mData.day_list.add(index + 1, newDay);
                        mCurrentTripIndex = newDay.trip_index;
                        setAdapterList();
                        notifyDataSetChanged();
                        mDayItemChangeListener.notifyChange(false, mCurrentTripIndex);
                    }
                    break;
                case R.id.menu_cancel:
                    // Cancel only closes the dialog; the other two buttons dismiss it before
                    // acting.
                    if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.cancel();
                    }
                    break;
            }
        }
    }

    /**
     * The positive button runs ok_listener; the negative button has no listener and only closes
     * the dialog.
     */
    private static void showDeleteDayDialog(Context context, String title,
            DialogInterface.OnClickListener ok_listener) {
        AlertDialog dlg =
                new AlertDialog.Builder(context).setTitle(title)
                        .setMessage(com.baidu.travel.plugin.plan.lib.R.string.plan_details_edit)
                        .setPositiveButton(com.baidu.travel.plugin.plan.lib.R.string.download_file_not_extist, ok_listener)
                        .setNegativeButton(com.baidu.travel.plugin.plan.lib.R.string.dlg_setting, null)
                        .create();
        dlg.show();
    }

    /**
     * Runs deleteOneDay for mMenuDay when the dialog's positive button is pressed.
     */
    private class DeleteDayListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mMenuDay != null) {
                deleteOneDay();
            }
        }
    }

    private void deleteOneDay() {
        // The only remaining day is never deleted; a toast is shown instead.
        if (mData.day_list.size() == 1) {
            Toast.makeText(mContext, com.baidu.travel.plugin.plan.lib.R.string.plan_details_guide, Toast.LENGTH_SHORT).show();
        } else {
            StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除天次数");
            setEdited();
            // 从数据列表中删除
            int index = mData.day_list.indexOf(mMenuDay);
            int size = mData.day_list.size();
            if (size == 1) {
                mCurrentTripIndex = 0;
            } else if (index == mData.day_list.size() - 1) {
                if (mMenuDay.trip_index == mCurrentTripIndex) {
                    mCurrentTripIndex = mData.day_list.get(index - 1).trip_index;
                }
            } else {
                // Deleting a middle day pulls every later day down by one, so numbering stays
                // gapless. With days 1,2,3, deleting 2 turns 3 into 2, and if day 2 was current,
                // mCurrentTripIndex now names the day that followed.
                if (mCurrentTripIndex > mMenuDay.trip_index) {
                    mCurrentTripIndex--;
                }
                for (int i = 0; i < size; i++) {
                    if (mData.day_list.get(i).trip_index > mMenuDay.trip_index) {
                        mData.day_list.get(i).trip_index--;
                    }
                }
            }
            // Only days already holding a pl_trip_id are queued for server-side deletion.
            if (!SafeUtils.safeStringEmpty(mMenuDay.pl_trip_id)) {
                mDeleteDayList.add(mMenuDay.pl_trip_id);
            }
            // Removal comes after renumbering; the loop compares strictly greater, so the deleted
            // day itself keeps its number.
            mData.day_list.remove(mMenuDay);
            setAdapterList();
            delayNotifyDataChange();
            // The listener gets the adjusted current index at once, while the list redraws 200 ms
            // later.
            mDayItemChangeListener.notifyChange(true, mCurrentTripIndex);
        }
    }

    /**
     * Must run before changeDragPosition, since afterDrag reads the original row order from this
     * snapshot.
     */
    @Override
    public void beforeDrag() {
        mTransientList.clear();
        mTransientList.addAll(mList);
    }

    @Override
    public void changeDragPosition(int fromPosition, int toPosition) {
        final UIItem from_item = mList.get(fromPosition);
        mList.remove(fromPosition);
        mList.add(toPosition, from_item);
        mEndPosition = toPosition;
        delayNotifyDataChange();
    }

    /**
     * Each call posts mThread once more; earlier pending posts are not removed.
     */
    private void delayNotifyDataChange() {
        mHandler.postDelayed(mThread, 200);
    }

    @Override
    public void onDragOuter(int x, int y) {
    }

    /**
     * Commits the drop by replaying the start-to-end move on the snapshot and on day_list, so days
     * keep their trip_index and only their order changes. mList is not rebuilt here. A drop at the
     * start position only unhides the row.
     */
    @Override
    public void afterDrag(int startPosition, int endPosition) {
        if (startPosition != endPosition) {
            setEdited();
            final UIItem from_item = mTransientList.get(startPosition);
            mTransientList.remove(startPosition);
            mTransientList.add(endPosition, from_item);
            mData.day_list.remove(startPosition);
            mData.day_list.add(endPosition, (PlanDetail.DayItem) from_item.obj);
        }
        mEndPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void afterDrag(int startPosition, int endPosition, int x, int y) {
        afterDrag(startPosition, endPosition);
    }

    /**
     * Only the day fields are filled, in getView.
     */
    private class ViewHolder {
        // plan Day view
        TextView day_tv;
        TextView day_more_tv;
        View day_btn;
        View expand;
        // 天次删除按钮
        View day_delete;
        View new_view;
        View drag_img;

        // plan POI view
        View poi_view;
        TextView type_tv;
        TextView poi_tv;
        View divider;
    }

    /**
     * day holds the day_list position when the row was built, not trip_index.
     */
    private class UIItem {
        Object obj;
        int day;
        UIItem(Object obj, int day) {
            this.obj = obj;
            this.day = day;
        }
    }

    /**
     * isDeleteDay is true after a delete and false after a menu add; currentDay is
     * mCurrentTripIndex after the change.
     */
    public interface DayItemChangeListener {
        public void notifyChange(boolean isDeleteDay, int currentDay);
    }
}
