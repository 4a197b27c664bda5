/*
 * Bottom-anchored, full-width dialog with two linked wheels that pick a start day and an end day
 * within mDayCount days. The first wheel offers days 1 to mDayCount-1 and the second days 2 to
 * mDayCount; turning the first rebuilds the second so it starts the day after the chosen one. OK
 * reads both current items, maps them to day numbers and passes them to the listener before
 * dismissing; cancel just dismisses.
 */
package com.baidu.travel.plugin.plan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.baidu.travel.plugin.plan.lib.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectDayDialog extends Dialog {

	public interface OnSelectDayListener {
		void daySelected(int checkInDay, int checkOutDay);
	}

	public static final boolean VISIBLE = true;
	public static final boolean GONE = false;

	private Activity mActivity;
	private OnSelectDayListener selectDateListener;
	private WheelView checkinWheelView = null;
	private WheelView checkoutWheelView = null;

	private DayAdapter checkinAdapter = null;
	private DayAdapter checkoutAdapter = null;

	/**
	 * Width factor against the display width; at 1 the dialog spans the full screen width.
	 */
	private static final double SCALE = 1f;

	private int mDayCount;

	public SelectDayDialog(Activity activity, int dayCount,
			OnSelectDayListener listener) {
		super(activity, R.style.WheelDialog);
		mActivity = activity;
		mDayCount = dayCount;
		selectDateListener = listener;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.select_day_dialog, null);
		this.setContentView(view);
		WindowManager wm = mActivity.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With SCALE 1 a display 1080 pixels wide gives a dialog 1080 pixels wide.
		lp.width = (int) (d.getWidth() * SCALE);
		dialogWindow.setAttributes(lp);

		initViewUseNew(view);
	}

	private void initViewUseNew(View v) {
		checkinAdapter = new DayAdapter(mActivity);
		// Example with mDayCount 5: check-in lists days 1 to 4 and check-out days 2 to 5, so the
		// end day is always later than the start day.
		checkinAdapter.setDay(1, mDayCount-1);
		checkinAdapter.setItemResource(R.layout.wheel_text_item_left);
		checkinAdapter.setItemTextResource(R.id.text_day);

		checkoutAdapter = new DayAdapter(mActivity);
		checkoutAdapter.setDay(2, mDayCount);
		checkoutAdapter.setItemResource(R.layout.wheel_text_item_right);
		checkoutAdapter.setItemTextResource(R.id.text_day);

		checkinWheelView = (WheelView) v.findViewById(R.id.wheel_check_in);
		checkinWheelView.setCurrentItem(0);
		checkinWheelView.setViewAdapter(checkinAdapter);
		initWheel(checkinWheelView);

		checkoutWheelView = (WheelView) v.findViewById(R.id.wheel_check_out);
		checkoutWheelView.setCurrentItem(0);
		checkoutWheelView.setViewAdapter(checkoutAdapter);
		initWheel(checkoutWheelView);

		// Changing check-in rebuilds the check-out list and jumps to its first item, the day right
		// after check-in. Example with mDayCount 5: choosing day 3 leaves check-out with days 4
		// and 5, showing 4.
		checkinWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int checkInDayIndex = wheel.getCurrentItem();
				int checkInDay = checkinAdapter.getItemValue(checkInDayIndex);
				
				// old check out day
				int checkOutDayIndex = checkoutWheelView.getCurrentItem();
				int oldCheckOutDay = checkoutAdapter.getItemValue(checkOutDayIndex);
				
				checkoutAdapter.setDay(checkInDay + 1, mDayCount);
				
				checkoutWheelView.setCurrentItem(0);
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read from the adapters at click time; with no listener nothing is
				// reported, but the dialog still closes.
				if (selectDateListener != null) {
					int checkInDayIndex = checkinWheelView.getCurrentItem();
					int checkInDay = checkinAdapter.getItemValue(checkInDayIndex);
					
					int checkOutDayIndex = checkoutWheelView.getCurrentItem();
					int checkOutDay = checkoutAdapter.getItemValue(checkOutDayIndex);
					selectDateListener.daySelected(checkInDay, checkOutDay);
				}
				dismiss();
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	private void initWheel(WheelView wheel) {
		wheel.setWheelBackground(android.R.color.transparent);
		wheel.setWheelForeground(android.R.color.transparent);
		wheel.setShadowColor(0, 0, 0);
		// Non-cyclic, so each wheel stops at its first and last day rather than wrapping.
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Wheel adapter over a contiguous run of day numbers; each item shows the day inside the
	 * Chinese day label, so 3 shows as 第3天.
	 */
	private static class DayAdapter extends AbstractWheelTextAdapter {

		private List<Integer> mList;

		public DayAdapter(Context context) {
			super(context);
		}

		@Override
		public CharSequence getItemText(int position) {
			int day = getItemValue(position);
			return "第" + day + "天";
		}

		@Override
		public int getItemsCount() {
			return mList == null ? 0 : mList.size();
		}

		public int getItemValue(int pos) {
			// Positions outside the list give -1 instead of throwing.
			if (pos >= 0 && pos < getItemsCount()) {
				return mList == null ? null : mList.get(pos);
			}
			return -1;
		}

		/**
		 * Both ends are inclusive; if startDay exceeds endDay the list ends up empty. The
		 * invalidation event makes the wheel redraw with the new items.
		 */
		public void setDay(int startDay, int endDay) {
			if (mList == null) {
				mList = new ArrayList<Integer>();
			} else {
				mList.clear();
			}

			for (int i = startDay; i <= endDay; i++) {
				mList.add(i);
			}

			notifyDataInvalidatedEvent();
		}
	}

}
