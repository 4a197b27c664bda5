/*
 * Bottom-anchored dialog that lets the user pick a start day and an end day out of dayCount days
 * on two non-cyclic wheels. The start wheel offers days 1 to dayCount-1 and the end wheel days 2
 * to dayCount. Whenever the start wheel moves, its listener narrows the end wheel to the days
 * after the chosen start. Confirm reads the day under each wheel from its adapter, hands the pair
 * to OnSelectDayListener and dismisses; cancel only dismisses.
 */
package com.baidu.travel.dialog;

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

import com.baidu.travel.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectDayDialog extends Dialog {

	WheelView startWheel = null;
	WheelView endWheel = null;

	DayAdapter startAdapter = null;
	DayAdapter endAdapter = null;

	OnSelectDayListener listener;

	private Activity activity;

	int dayCount;

	public SelectDayDialog(Activity activity, int dayCount,
			OnSelectDayListener listener) {
		super(activity, R.style.Subject_Page_Dialog_Theme);
		this.activity = activity;
		this.dayCount = dayCount;
		
		this.listener = listener;
		setupWindow();
	}

	/**
	 * The window spans the full display width at the bottom with wrap-content height. The layout
	 * is set before setupViews, whose findViewById calls depend on it.
	 */
	private void setupWindow() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_select_day, null);
		setContentView(v);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = display.getWidth();
		window.setAttributes(wl);

		setupViews(v);
	}

	private void setupViews(View v) {
		startAdapter = new DayAdapter(activity);
		// With dayCount 4 the start wheel lists 1 to 3 and the end wheel lists 2 to 4, so every
		// start has at least one later end day. A dayCount of 1 leaves the start list empty.
		startAdapter.setDayRange(1, dayCount - 1);
		startAdapter.setItemResource(R.layout.wheelview_txt_handdraw_start_day);
		startAdapter.setItemTextResource(R.id.wheel_txt);

		endAdapter = new DayAdapter(activity);
		endAdapter.setDayRange(2, dayCount);
		endAdapter.setItemResource(R.layout.wheelview_txt_handdraw_end_day);
		endAdapter.setItemTextResource(R.id.wheel_txt);

		startWheel = (WheelView) v.findViewById(R.id.wheel_start_day);
		startWheel.setCurrentItem(0);
		startWheel.setViewAdapter(startAdapter);
		styleWheel(startWheel);

		endWheel = (WheelView) v.findViewById(R.id.wheel_end_day);
		endWheel.setCurrentItem(0);
		endWheel.setViewAdapter(endAdapter);
		styleWheel(endWheel);

		// Only the start wheel is watched; the end wheel needs no fix-up of its own because its
		// range already begins after the chosen start.
		startWheel.addChangingListener(new StartDayChangedListener(this));

		this.findViewById(R.id.btn_confirm).setOnClickListener(
				new ConfirmClickListener(this));
		
		this.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelClickListener(this));
		
	}

	private void styleWheel(WheelView wheelView) {
		wheelView.setWheelBackground(android.R.color.transparent);
		wheelView.setWheelForeground(android.R.color.transparent);
		wheelView.setShadowColor(0, 0, 0);
		wheelView.setCyclic(false);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}

	static class DayAdapter extends AbstractWheelTextAdapter {

		private List<Integer> days;

		@Override
		public CharSequence getItemText(int i) {
			// The label wraps the number from getDayAt between two fixed characters, so an
			// out-of-range index shows -1.
			return "\u7B2C" + getDayAt(i) + "\u5929";
		}

		@Override
		public int getItemsCount() {
			return days != null ? days.size() : 0;
		}

		public int getDayAt(int i) {
			if (i < 0 || i >= getItemsCount())
				return -1;
			return days != null ? days.get(i).intValue() : -1;
		}

		/**
		 * Refills the list with every whole number from i to j inclusive, leaving it empty when i
		 * exceeds j, then notifies the wheel so it redraws with the new items.
		 */
		public void setDayRange(int i, int j) {
			if (days == null)
				days = new ArrayList<Integer>();
			else
				days.clear();
			for (int k = i; k <= j; k++)
				days.add(Integer.valueOf(k));

			notifyDataInvalidatedEvent();
		}

		public DayAdapter(Context context) {
			super(context);
		}
	}

	public interface OnSelectDayListener {

		void daySelected(int i, int j);
	}

	static class StartDayChangedListener implements OnWheelChangedListener {

		final SelectDayDialog dialog;

		StartDayChangedListener(SelectDayDialog dialog) {
			super();
			this.dialog = dialog;
		}

		// 根据开始时间, 修正结束时间范围
		@Override
		public void onChanged(WheelView wheelview, int i, int j) {
			// Example: with dayCount 5 and the start wheel on index 2, sDay is 3, so the end wheel
			// becomes 4 to 5 and jumps back to its first item, day 4.
			int sCur = wheelview.getCurrentItem();
			int sDay = dialog.startAdapter.getDayAt(sCur);
			int temp = dialog.endWheel.getCurrentItem();
			temp = dialog.endAdapter.getDayAt(temp);
			dialog.endAdapter.setDayRange(sDay + 1, dialog.dayCount);
			dialog.endWheel.setCurrentItem(0);
		}
	}

	static class ConfirmClickListener implements android.view.View.OnClickListener {

		final SelectDayDialog dialog;

		ConfirmClickListener(SelectDayDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			if (dialog.listener != null) {
				// getDayAt returns -1 for an index outside its list, so the listener receives -1
				// for a wheel that has no items.
				int s = dialog.startAdapter.getDayAt(dialog.startWheel
						.getCurrentItem());
				int e = dialog.endAdapter.getDayAt(dialog.endWheel
						.getCurrentItem());
				dialog.listener.daySelected(s, e);
			}
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements android.view.View.OnClickListener {

		final SelectDayDialog dialog;

		CancelClickListener(SelectDayDialog selectdaydialog) {
			super();
			dialog = selectdaydialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
