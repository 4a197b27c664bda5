/*
 * Backs the editable list for one trip day. It flattens the day chosen by dayTripIndex into mList,
 * with one row per path item followed by an accommodation row, and shows delete and drag controls
 * according to PlanDetailEditFragment.sEditMode. Delete buttons open confirmation dialogs whose
 * listeners change the shared PlanDetail and mList, then refresh through a delayed notify.
 * DragListView calls beforeDrag, then changeDragPosition, then afterDrag; dropping on the left
 * half of the separate day list moves an item to another day, while onDragOuter highlights the day
 * being hovered. Changes to the plan data call setEdited, which callers read through isEdited.
 */
package com.baidu.travel.plugin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem.TrafficListItem;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.DragListView;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.fragment.PlanDetailEditFragment;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.SafeUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PlanScenceAdapter extends BaseAdapter implements DragListView.DragListener, View.OnClickListener {
	/**
	 * Separate day list used as the drop target. afterDrag with coordinates and onDragOuter
	 * dereference it, so setDayListView must run before a drag.
	 */
	private DragListView mDayListView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 保存最终的返回数据
	 */
	private PlanDetail mData;
	/**
	 * Adapter position hidden during a drag, set by changeDragPosition; -1 when no drag is in
	 * progress, and afterDrag resets it.
	 */
	private int mEndPosition = -1;
	private boolean isEdited;

	/**
	 * Created without a Looper argument, so it posts to the thread that built the adapter; mThread
	 * is the refresh it runs.
	 */
	private Handler mHandler = new Handler() {
	};
	private Runnable mThread = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	public void setDayListView(DragListView l) {
		mDayListView = l;
	}

	public interface PositionChangeListener {
		void notifyPosition(int position, boolean openedRevealOnce);
	}

	/**
	 * current_day is a trip_index, not a list position. The list is built only when day_list is
	 * non-null and has at least current_day entries; otherwise the adapter starts empty.
	 */
	public PlanScenceAdapter(Context context, int current_day, PlanDetail mData) {
		mContext = context;
		this.mData = mData;

		mInflater = LayoutInflater.from(context);
		if (mData.day_list != null && mData.day_list.size() >= current_day) {
			this.dayTripIndex = current_day;
			setAdapterList();
		}
	}

	public boolean isEdited() {
		return isEdited;
	}

	/**
	 * Also sets the static PlanDetailEditFragment.sDataChanged flag, so the change can be seen
	 * outside this adapter instance.
	 */
	private void setEdited() {
		isEdited = true;
		PlanDetailEditFragment.sDataChanged = true;
	}

	public void refrenshData() {
		// Rebuilds mList from mData before notifying, so edits made to the PlanDetail elsewhere
		// appear in the list.
		setAdapterList();
		notifyDataSetChanged();

	}

	public PlanDetail getPlanDetailData() {
		return mData;
	}

	private class ViewHolder {
		View day_btn;
		TextView day_tv;
		View delete;
		View divider;
		TextView poi_tv;
		View poi_view;

		TextView type_tv; 
		View drag_img;
		View new_view;

	}

	/**
	 * Day-list row last highlighted by onDragOuter, or -1 when none is highlighted.
	 */
	int lastPosition = -1;

	/**
	 * Row entry: obj is a TripItem or an Accommodation taken from the day, and day is the running
	 * index assigned in setAdapterList. The delete and drag code compares entries by reference, so
	 * a row must keep its UIItem until the list is rebuilt.
	 */
	private class UIItem {
		Object obj;
		int day;

		UIItem(Object obj, int day) {
			this.obj = obj;
			this.day = day;
		}
	}

	private List<UIItem> mList = new LinkedList<UIItem>();

	private List<String> mDeleteDayList = new ArrayList<String>();

	public List<String> getDeleteDayList() {
		return mDeleteDayList;
	}

	/**
	 * Finds a day by its trip_index field, not by its position in day_list. Returns null when
	 * mData, day_list or a matching day is missing.
	 */
	private PlanDetail.DayItem getDayItemByTripIndex(int index) {
		if (mData != null) {
			if (mData.day_list != null) {
				for (PlanDetail.DayItem item : mData.day_list) {
					if (item.trip_index == index) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * trip_index of the day being shown. Every per-day read and write goes through
	 * getDayItemByTripIndex with this value.
	 */
	private int dayTripIndex;

	/**
	 * Rebuilds mList from scratch: path items first, in order, tagged 0, 1, 2 and so on, then the
	 * accommodation with the next index. Example: three path items and a named hotel give rows 0,
	 * 1 and 2, plus hotel row 3. An unknown dayTripIndex leaves the list empty.
	 */
	private void setAdapterList() {
		mList.clear();
		if (ArrayUtil.notEmptyList(mData.day_list)) {
			int index = 0;
			PlanDetail.DayItem dayItem = null;
			dayItem = getDayItemByTripIndex(dayTripIndex);
			if (dayItem != null) {
				if (ArrayUtil.notEmptyList(dayItem.path_list)) {
					for (PlanDetail.DayItem.TripItem item : dayItem.path_list) {
						mList.add(new UIItem(item, index++));
					}
				}
				if (hasAccommodation(dayItem)) {
					// 当前酒店也需要根据index值增加
					mList.add(new UIItem(dayItem.accommodation, index));
				}
			}

		}
	}

	/**
	 * The accommodation counts only when its area has a non-empty name, because that name is the
	 * text the row displays.
	 */
	private boolean hasAccommodation(DayItem dayItem) {
		return dayItem.accommodation != null && dayItem.accommodation.area != null
				&& !SafeUtils.safeStringEmpty(dayItem.accommodation.area.name);
	}

	public void updateAdpter(int trip_index) {
		// Accepts values from 0 to day_list.size() inclusive. Values outside that range are
		// ignored, and the current day stays.
		if (trip_index >= 0 && trip_index <= mData.day_list.size()) {
			this.dayTripIndex = trip_index;
			setAdapterList();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// setAdapterList stores only TripItem and Accommodation objects, so its rows are type 1
		// (hotel area) or type 2 (trip item).
		UIItem uiItem = getItem(position);
		Object tag = uiItem.obj;
		if (tag instanceof PlanDetail.DayItem) {
			return 0;
		} else if (tag instanceof PlanDetail.DayItem.Accommodation){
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

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Counts the path items, across every day, whose getId equals obj's id. The item itself is
	 * included: a hotel on days 1 and 2 gives 2, so a result above 1 means it also appears
	 * somewhere else.
	 */
	private int getHotelNum(PlanDetail.DayItem.TripItem obj) {
		int num = 0;
		for (DayItem dayItem : mData.day_list) {
			for (PlanDetail.DayItem.TripItem item : dayItem.path_list) {
				if (obj.getId().equals(item.getId())) {
					num++;
				}
			}
		}
		return num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view and holder are inflated on every call and convertView is not reused, so each
		// row starts from its layout's defaults.
		UIItem uiItem = mList.get(position);
		Object tag = uiItem.obj;
		int type = getItemViewType(position);
		ViewHolder mHolder = new ViewHolder();
		if (type == 1) {
			convertView = mInflater.inflate(
					R.layout.plan_detail_edit_undragable_item_area,
					parent, false);

			mHolder.delete = convertView.findViewById(R.id.delete);
			mHolder.poi_tv = (TextView) convertView.findViewById(R.id.poi_tv);
			mHolder.poi_view = convertView.findViewById(R.id.poi_view);
		} else {
			convertView = mInflater.inflate(
					R.layout.plan_detail_edit_dragable_item, parent, false);
			mHolder.poi_tv = (TextView) convertView.findViewById(R.id.poi_tv);
			mHolder.poi_view = convertView.findViewById(R.id.poi_view);
			mHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			mHolder.new_view = convertView.findViewById(R.id.new_iv);
			mHolder.delete = convertView.findViewById(R.id.delete);
			mHolder.drag_img = convertView.findViewById(R.id.drag_img);
		}

			
	if (type == 1) {// 住宿cell
			if (tag instanceof DayItem.Accommodation) {
					DayItem.Accommodation temp = (DayItem.Accommodation) tag;
					mHolder.poi_tv.setText(String.valueOf(temp.area.name));
					// The delete button carries the UIItem and, under key R.id.poi_tv, the
					// displayed name, so onClick can build the dialog text without looking the row
					// up again.
					mHolder.delete.setOnClickListener(this);
					mHolder.delete.setTag(uiItem);
					mHolder.delete.setTag(R.id.poi_tv, mHolder.poi_tv.getText().toString());
					mHolder.delete.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
			}
		} else {
			if (tag instanceof DayItem.TripItem) {
				TripItem poi = (TripItem) tag;

				mHolder.poi_tv.setText(getPoiName(poi));
				mHolder.type_tv.setText(getType(mContext, poi.type));
				
				mHolder.delete.setOnClickListener(this);
				mHolder.delete.setTag(uiItem);
				mHolder.delete.setTag(R.id.poi_tv, mHolder.poi_tv.getText().toString());
				
	            mHolder.drag_img.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
				mHolder.delete.setVisibility(PlanDetailEditFragment.sEditMode ? View.VISIBLE : View.GONE);
				// Marks items added through addTripItems during this adapter's life. Other rows
				// keep the layout's default visibility for new_iv.
				if (mAddSet.contains(poi)) {
					mHolder.new_view.setVisibility(View.VISIBLE);
				}
			}
		}

		// During a drag the target row is made invisible, so the floating dragged view appears to
		// fill that slot.
		if (mEndPosition == position) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE); 
		}

		return convertView;
	}

	/**
	 * 开启摇动动画
	 */
	private void startAnim(View v, int start) {
		// Rotates the view from 10 to -20 to 0 degrees in 500 ms and repeats 8 more times. start
		// staggers views by 100 ms each; for example, start 3 waits 300 ms.
		ObjectAnimator objAnimator = ObjectAnimator.ofFloat(v, "rotation",
				10f, -20, 0f).setDuration(500);
		objAnimator.setRepeatCount(8);
		objAnimator.setStartDelay(start * 100);
		objAnimator.start();
	}

	private static String getPoiName(PlanDetail.DayItem.TripItem poi) {
		// For traffic (type 0), joins the city short names with '-' and adds the first traffic
		// item's name after a space; cities A and B with item G1 give 'A-B G1'. Other types use
		// name, and the result is empty when neither case applies.
		String tag = "";
		if (poi.type == 0) {
			StringBuilder sb = new StringBuilder();
			if (ArrayUtil.notEmptyList(poi.citys)) {
				for (int i = 0; i < poi.citys.size(); i++) {
					CityInfo cityInfo = poi.citys.get(i);
					if (cityInfo != null && !TextUtils.isEmpty(cityInfo.sname)) {
						if (i == 0) {
							sb.append(cityInfo.sname);
						} else {
							sb.append("-" + cityInfo.sname);
						}
					}
				}
			}
			if (ArrayUtil.notEmptyList(poi.item_list)) {
				TrafficListItem ti = poi.item_list.get(0);
				if (!TextUtils.isEmpty(ti.name)) {
					sb.append(" " + ti.name);
				}
			}

			tag = sb.toString();

		} else if (!SafeUtils.safeStringEmpty(poi.name)) {
			tag = poi.name;
		}

		return tag;

	}
	
	private static String getType(Context _con, int type) {
		// Maps trip types 0 to 4 to their label strings; any other type gets an empty label.
		String text = "";
		switch (type) {
		case 0:
			text = _con.getString(com.baidu.travel.plugin.plan.lib.R.string.array_traffic);
			break;
		case 1:
			text = _con.getString(com.baidu.travel.plugin.plan.lib.R.string.array_cn1);
			break;
		case 2:
			text = _con.getString(com.baidu.travel.plugin.plan.lib.R.string.array_cn2);
			break;
		case 3:
			text = _con.getString(com.baidu.travel.plugin.plan.lib.R.string.array_cn5);
			break;
		case 4:
			text = _con.getString(com.baidu.travel.plugin.plan.lib.R.string.array_traffic_stop);
			break;
		default:
			break;
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.delete:
				// Only the delete button is handled here, and its tag is the UIItem set in
				// getView.
				UIItem uiItem = (UIItem) v.getTag();
				Object tag = uiItem.obj;
				if (tag instanceof PlanDetail.DayItem.Accommodation) {
					String str = String.format(
							mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_detail_simplify),
							(String) v.getTag(R.id.poi_tv));
					showDeleteDialog(mContext, str,
							new DeleteAccommodationListener(uiItem));
				} else if (tag instanceof DayItem.TripItem){
					TripItem temp = (PlanDetail.DayItem.TripItem) tag;
					// A hotel trip item that appears more than once across the plan gets the
					// three-button dialog. The break leaves the switch so the plain dialog is not
					// shown as well.
					if (temp.type == 3) {
						int item_num = getHotelNum(temp);
						if (item_num > 1) {
							StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除酒店弹出框展现量");
							
								String	str = String.format(
									mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_details_note_reminder),
										item_num);
							showHotelDialog(mContext, str, new DeletePoiListener(uiItem, true),
									new DeleteAllHotelListener(uiItem));
							break;
						} 
					}
					String str = String.format(
							mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_detail_simplify),
							(String) v.getTag(R.id.poi_tv));
					showDeleteDialog(mContext, str,
							new DeletePoiListener(uiItem));
				}
				break;
			}
		}
	}

	private static void showDeleteDialog(Context mContext, String str,
			DialogInterface.OnClickListener clickListener) {
		// The positive button runs clickListener; the negative button only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(
						com.baidu.travel.plugin.plan.lib.R.string.common_gprs_text)
				.setMessage(str)
				.setPositiveButton(
						com.baidu.travel.plugin.plan.lib.R.string.download_file_not_extist,	clickListener)
				.setNegativeButton(com.baidu.travel.plugin.plan.lib.R.string.dlg_setting, null)
				.create();
		dialog.show();
	}
	
	private static void showHotelDialog(Context mContext, String str,
			DialogInterface.OnClickListener clickListener1,
			DialogInterface.OnClickListener clickListener2) {
		// The positive button deletes this occurrence, the neutral button deletes every
		// occurrence, and the negative button dismisses.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(
				com.baidu.travel.plugin.plan.lib.R.string.common_gprs_text)
		.setMessage(str)
		.setPositiveButton(
				com.baidu.travel.plugin.plan.lib.R.string.plan_details_send_flower,	clickListener1)
				.setNeutralButton(com.baidu.travel.plugin.plan.lib.R.string.plan_detail_tips_from, clickListener2)
		.setNegativeButton(com.baidu.travel.plugin.plan.lib.R.string.dlg_setting, null)
		.create();
		dialog.show();
	}

	private class DeletePoiListener implements OnClickListener {

		/**
		 * Removes one trip item from the current day. isHotelDialog only chooses which statistics
		 * event is logged for a hotel.
		 */
		private UIItem mTagObj;
		private boolean isHotelDialog;

		DeletePoiListener(UIItem uiItem) {
			mTagObj = uiItem;
		}

		DeletePoiListener (UIItem uiItem, boolean boo) {
			mTagObj = uiItem;
			isHotelDialog = boo;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Object tag = mTagObj.obj;
			if (tag instanceof PlanDetail.DayItem.TripItem) {
				setEdited();
				TripItem temp = (TripItem) tag;
				
				switch (temp.type) {
				case 0:
					StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除城际交通次数");
					break;
				case 1:
					StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除景点次数");
					break;
				case 2:
					StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除餐馆次数");
					break;
				case 3:
					if (isHotelDialog) {
						StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除单个酒店点击量");
						
					} else {
						StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除酒店次数");
					}
					break;
				}
				
				DayItem dayItem = null;
				dayItem = getDayItemByTripIndex(dayTripIndex);
				if (dayItem != null) {
					// If the item is no longer in the day's path_list, nothing is removed and
					// mList stays as it is.
					if (dayItem.path_list.contains(tag)) {
						dayItem.path_list.remove(tag);
						mList.remove(mTagObj);
						delayNotifyDataChange();
					}
				}
			}
		}
	}

	// 酒店分两种处理
	private class DeleteAccommodationListener implements OnClickListener {

		private UIItem mTagObj;

		DeleteAccommodationListener(UIItem uiItem) {
			mTagObj = uiItem;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the day's accommodation in the shared data and removes the row straight from
			// mList, without a rebuild.
			Object tag = mTagObj.obj;
			if (tag instanceof PlanDetail.DayItem.Accommodation) {
				setEdited();
				DayItem dayItem = null;
				dayItem = getDayItemByTripIndex(dayTripIndex);

				if (dayItem != null) {
					if (dayItem != null) {
						dayItem.accommodation = null;
					}
				}

				mList.remove(mTagObj);
				delayNotifyDataChange();
			}

		}
	}
	
	private class DeleteAllHotelListener implements OnClickListener {
		private UIItem mTagObj;
		DeleteAllHotelListener(UIItem uiItem) {
			mTagObj = uiItem;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes every path item, on every day, whose id matches the chosen hotel. It uses
			// the iterator so items can be removed during the loop, then rebuilds mList because
			// the current day may have lost several rows.
			Object tag = mTagObj.obj;
			if (tag instanceof PlanDetail.DayItem.TripItem) {
				setEdited();
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除全部该酒店点击量");
				TripItem temp = (TripItem) tag;
				for (DayItem dayItem : mData.day_list) {
					Iterator<PlanDetail.DayItem.TripItem> it = dayItem.path_list.iterator();
					while (it.hasNext()) {  
						TripItem item = it.next();
						if (temp.getId().equals(item.getId())) {
							it.remove();
						}
					}
				}
				
				setAdapterList();
				delayNotifyDataChange();
			}
		}
	}

	//判断是否为同一项,根据pid判断，同一项的pid相同
	private boolean isSameTripItem(PlanDetail.DayItem.TripItem item1,PlanDetail.DayItem.TripItem item2){
		// Items of different types never match. POI types compare getId. Traffic compares city sid
		// lists element by element and in order, so A-B and B-A differ. Lists of different
		// lengths, null lists and any other type give false.
		if (item1.type != item2.type) {
			return false;
		}
		if (item1.isPoiType()) {
			return item1.getId().equals(item2.getId());
		} else if(item1.isTrafficType()) {
			if (item1.citys != null && item2.citys != null) {
				if (item1.citys.size() == item2.citys.size()) {
					for (int i = 0; i < item1.citys.size(); i++) {
						if (!item1.citys.get(i).sid
								.equals(item2.citys.get(i).sid)) {
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean hasItemInList(List<PlanDetail.DayItem.TripItem> llist,PlanDetail.DayItem.TripItem _item){
		// Linear search that uses isSameTripItem rather than equals.
		for(PlanDetail.DayItem.TripItem item:llist){
			if(isSameTripItem(item,_item)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 提示重复日程，选择合并重复项或确认添加
	 */
	private void showSameAlertDialog(String msg,final	ArrayList<PlanDetail.DayItem.TripItem> tripItem,final int begin_index,final int end_index){
		// 合并重复项 adds again with flag false, so duplicates are skipped; 确认添加 passes true, so every
		// item is added.
		AlertDialog dialog = DialogUtils.getQueryDialog(mContext,
				"提示", msg,
				"合并重复项", new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addTripItems(tripItem, begin_index, end_index, false);
						
					}
				}, "确认添加", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addTripItems(tripItem,begin_index,end_index,true);
					}
				}, true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	public void addTripItems(ArrayList<PlanDetail.DayItem.TripItem> tripItems,
			int begin_index, int end_index) {
		// Checks for duplicates before adding, and the first item's type decides the check. Hotels
		// check the days at positions begin_index to end_index-1 of day_list. Trips that leave the
		// departure city check the first day. Everything else checks the current day. A duplicate
		// opens the choice dialog; otherwise all items are added.
		ArrayList<DayItem> dayItems = mData.day_list;
		if (ArrayUtil.notEmptyList(dayItems)) {
			
			//判断是否重复添加
			boolean hasSame = false;
			
			StringBuffer sb = new StringBuffer();
			sb.append("您所添加的");
			PlanDetail.DayItem.TripItem temp_t = tripItems.get(0);
			if(temp_t.type == 3){//酒店
				boolean re = false;
				for (int j = begin_index; j < end_index; j++) {
					// A clone is compared, matching the clone that the real add stores for each
					// day.
					PlanDetail.DayItem.TripItem temp_item = (PlanDetail.DayItem.TripItem) temp_t.clone();
					PlanDetail.DayItem tt = dayItems.get(j);
					ArrayList<TripItem> tripList = tt.path_list;
					re = hasItemInList(tripList, temp_item);
					if(re){
						break;
					}
				}
				if(re){
					hasSame = true;
					sb.append(temp_t.name);
				}
			}else if (isLeaveTrafficItem(temp_t)) {
				// The message expects the item to carry at least two cities.
				DayItem tt = dayItems.get(0);
				ArrayList<TripItem> tripList = tt.path_list;
				hasSame = hasItemInList(tripList, temp_t);
				if (hasSame) {
					sb.append(temp_t.citys.get(0).sname).append("-")
							.append(temp_t.citys.get(1).sname);
				}
			} else {
				int li = dayItems.size() - 1;
				if (li < dayItems.size()) {
					DayItem tt = getDayItemByTripIndex(dayTripIndex);
					if (tt == null) {
						return;
					}
					ArrayList<TripItem> tripList = tt.path_list;
					for(int i = 0, n = tripItems.size(); i < n;i++){
						PlanDetail.DayItem.TripItem _img = tripItems.get(i);
						boolean re = hasItemInList(tripList, _img);
						if(re){
							sb.append(_img.name).append("、");
							hasSame  = true;
						}
					}
					// Example: duplicates A and B build '您所添加的A、B、', and removing the last
					// separator leaves '您所添加的A、B' before the suffix is added.
					if(hasSame)
					sb.deleteCharAt(sb.lastIndexOf("、"));
				}
			}
			if(hasSame){
				sb.append( "等日程为重复日程，确认添加？");
				showSameAlertDialog(sb.toString(),tripItems,begin_index,end_index);
			}else{
				addTripItems(tripItems,begin_index,end_index,true);
			}
		}
	}
	
	
	
	private void addTripItems(
			ArrayList<PlanDetail.DayItem.TripItem> tripItems,
			int begin_index, int end_index,boolean flag) {
		
		// With flag true every item is added; with false, only items with no match in the target
		// day. Added items go into mAddSet for the new marker, and then mList is rebuilt.
		ArrayList<DayItem> dayItems = mData.day_list;
		if (ArrayUtil.notEmptyList(dayItems)) {
			setEdited();
			PlanDetail.DayItem.TripItem temp_t = tripItems.get(0);
			if (temp_t.type == 3) {
				for (int j = begin_index; j < end_index; j++) {
					boolean re = false;
					// Each day in the range gets its own clone of the first item, so a hotel only
					// uses tripItems.get(0) and no two days share one object.
					PlanDetail.DayItem.TripItem temp_item = (PlanDetail.DayItem.TripItem) temp_t.clone();
					PlanDetail.DayItem tt = dayItems.get(j);
					ArrayList<TripItem> tripList = tt.path_list;
					re = hasItemInList(tripList, temp_item);
					if (!re || flag) {
						tripList.add(temp_item);
						mAddSet.add(temp_item);
					}
				}
			} else if (isLeaveTrafficItem(temp_t)) {
					DayItem tt = dayItems.get(0);
					ArrayList<TripItem> tripList = tt.path_list;
					// With flag true, leave traffic is inserted at the head of the first day; in
					// merge mode, items that are not duplicates are appended at its end.
					if (flag) {
						tripList.addAll(0, tripItems);
						mAddSet.addAll(tripItems);
					} else {
						for (PlanDetail.DayItem.TripItem _img : tripItems) {
							boolean re = hasItemInList(tripList, _img);
							if (!re) {
								tripList.add(_img);
								mAddSet.add(_img);
							}
						}
					}
			} else {
				int li = dayItems.size() - 1;
				if (li < dayItems.size()) {
					DayItem tt = getDayItemByTripIndex(dayTripIndex);
					if (tt == null) {
						return;
					}
					ArrayList<TripItem> tripList = tt.path_list;
					if (flag) {
						tripList.addAll(tripItems);
						mAddSet.addAll(tripItems);
					} else {
						for (PlanDetail.DayItem.TripItem _img : tripItems) {
							boolean re = hasItemInList(tripList, _img);
							if (!re) {
								tripList.add(_img);
								mAddSet.add(_img);
							}
						}
					}
				}
			}
			
			setAdapterList();
			notifyDataSetChanged();
		}
		
	}

	private boolean isLeaveTrafficItem(PlanDetail.DayItem.TripItem temp_t) {
		// True for traffic (type 0) whose first city sid equals the plan's departure sid.
		return (temp_t.type == 0 && mData.departure != null
				&& mData.departure.sid != null	
				&& ArrayUtil.notEmptyList(temp_t.citys)) 
				&& 	mData.departure.sid.equals(temp_t.citys.get(0).sid);
	}

	@Override
	public void beforeDrag() {
		// Snapshot of the row order before the drag. afterDrag repeats the move on this copy
		// because mList has already been reordered live by then.
		mTransientList.clear();
		mTransientList.addAll(mList);
	}

	@Override
	public void changeDragPosition(int mStartPosition, int mEndPosition) {
		// Moves the row within mList only; the plan data does not change until afterDrag.
		UIItem tag = mList.get(mStartPosition);
		mList.remove(mStartPosition);
		mList.add(mEndPosition, tag);

		this.mEndPosition = mEndPosition;
		delayNotifyDataChange();
	}

	private void delayNotifyDataChange() {
		// Posts the same Runnable each time, so several calls within 200 ms queue several
		// refreshes.
		mHandler.postDelayed(mThread, 200);
	}

	@Override
	public void afterDrag(int mStartPosition, int mEndPosition) {
		// Writes the new order into the day's path_list. The removal shrinks the list first, so
		// the insert index is clamped. Example: with three path items plus the hotel row, dropping
		// item 0 on position 3 inserts at index 2, the end. Dragging the accommodation row changes
		// no data.
		if (mStartPosition != mEndPosition) {
			setEdited();
			UIItem tag = mTransientList.get(mStartPosition);
			mTransientList.remove(mStartPosition);
			mTransientList.add(mEndPosition, tag);
			if (tag.obj instanceof PlanDetail.DayItem.TripItem) {
				DayItem fromObj = getDayItemByTripIndex(dayTripIndex);
				ArrayList<TripItem> path_list = fromObj.path_list;
				path_list.remove(tag.obj);
				path_list
						.add(Math.min(mEndPosition, path_list.size()), (TripItem) tag.obj);

			} 
		}
		// Clearing mEndPosition lets the hidden row show again on the refresh.
		this.mEndPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public void afterDrag(int mStartPosition, int mEndPosition, int rawX,
			int rawY) {
		// Non-positive coordinates are clamped to 2, so pointToPosition gets a point inside the
		// list.
		if (rawX <= 0) {
			rawX = 2;
		}
		if (rawY <= 0) {
			rawY = 2;
		}
		//如果拖拽点落在右侧半屏,则作为普通拖拽操作处理
		if (rawX > mDayListView.getWidth() / 2) {
			afterDrag(mStartPosition, mEndPosition);
		} else {
			int position = mDayListView.pointToPosition(rawX, rawY);
			
			// The position is used directly as an index into day_list, which relies on the day
			// list rows following day_list order.
			if (position != AdapterView.INVALID_POSITION && position < mData.day_list.size()) {
				if (mData.day_list.get(position) != null) {
					if (dayTripIndex == mData.day_list.get(position).trip_index) {
						//拖到当前天，作为普通拖拽操作处理
						afterDrag(mStartPosition, mEndPosition);
					} else {
						if (position < mData.day_list.size()) {
							setEdited();
							UIItem tag = mTransientList.get(mStartPosition);
							mTransientList.remove(mStartPosition);
							if (tag.obj instanceof PlanDetail.DayItem.TripItem) {
								final int pos = position;
								final TripItem temp = (TripItem) tag.obj;
								DayItem fromObj = getDayItemByTripIndex(dayTripIndex);
								ArrayList<TripItem> path_list = fromObj.path_list;
								// The item leaves the current day before the duplicate check.
								// Because 合并重复项 does nothing, choosing it leaves only the copy
								// that already exists in the target day.
								path_list.remove(tag.obj);
								
								if (hasItemInList(mData.day_list.get(position).path_list, temp)) {
									AlertDialog dialog = DialogUtils.getQueryDialog(mContext,
											"提示", "您所添加的" + getPoiName(temp) + " 日程为重复日程，确认添加？",
											"合并重复项", new OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											}, "确认添加", new OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Runs later, when the button is pressed, which is
													// why pos and temp are final copies.
													mData.day_list.get(pos).path_list.add(temp);
												}
											}, true);
									dialog.setCanceledOnTouchOutside(true);
									dialog.show();
								} else {
									mData.day_list.get(position).path_list.add(temp);
								}
							}
							this.mEndPosition = -1;
							// Removed by reference, because mList was already reordered during the
							// drag.
							mList.remove(tag);
							notifyDataSetChanged();
						} else {
							afterDrag(mStartPosition, mEndPosition);
						}
						// Clears the highlight that onDragOuter left on the day list.
						if (lastPosition != -1) {
							// 鼠标移开，恢复到原来的状态
							setDayItemBackGround(lastPosition, 0x00000000);
						}
					}
				}
			} else {
				afterDrag(mStartPosition, mEndPosition);
			}
		}
	}

	private List<UIItem> mTransientList = new ArrayList<UIItem>();
	/**
	 * Items added during this adapter's life, used for the new marker in getView.
	 */
	private Set<Object> mAddSet = new HashSet<>();

	private void setDayItemBackGround(int position, int backgroundColor) {
		// Turns the adapter position into a child index by subtracting the first visible position.
		// A row scrolled off screen has no child and is skipped.
		int visLeft = mDayListView.getFirstVisiblePosition();
		View view = mDayListView.getChildAt((position - visLeft));
		if (view != null) {
			view.setBackgroundColor(backgroundColor);
		}
	}

	@Override
	public void onDragOuter(int x, int y) {
		// x is kept at 2 or more before hit-testing, and footer rows are excluded. In the left
		// half, the hovered day turns grey (0xff888888) unless it is the day being edited; in that
		// case lastPosition keeps the earlier highlight. In the right half, or outside the rows,
		// the last highlight is cleared.
		if (x < 0) {
			x = 0;
		}
		x += 2;

		final int position = mDayListView.pointToPosition(x, y);
		if ((position != AdapterView.INVALID_POSITION)
				&& (position < mDayListView.getCount()
						- mDayListView.getFooterViewsCount())) {
			if (x < mDayListView.getWidth() / 2) {
				if (lastPosition != -1 && lastPosition != position) {
					// 鼠标移到另一组，恢复原来那组的状态
					setDayItemBackGround(lastPosition, 0x00000000);
				}
				if (dayTripIndex != mData.day_list.get(position).trip_index) {
					// 鼠标移动，设置当前一组的背景
					setDayItemBackGround(position, 0xff888888);
				} else {//否则不改变状态记录,方便恢复至之前的拖拽的item
					return;
				}
				lastPosition = position;
			} else {
				if (lastPosition != -1) {
					// 鼠标移开，恢复到原来的状态
					setDayItemBackGround(lastPosition, 0x00000000);
				}
			}
		} else {
			if (lastPosition != -1) {
				// 鼠标移开，恢复到原来的状态
				setDayItemBackGround(lastPosition, 0x00000000);
			}
		}
	}
	
}
