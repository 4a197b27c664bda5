/*
 * Bottom-anchored dialog with one cyclic wheel offering the whole numbers 1 to maxNum. Confirm
 * reports the number under the wheel through OnSelectListener and dismisses; cancel just
 * dismisses. The showDay flag changes only texts: when it is false, the header and hint switch to
 * month strings. setSelection can move the wheel once the constructor has built it.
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
import android.widget.TextView;

import com.baidu.travel.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectMonthAndDayDialog extends Dialog {

	WheelView wheel = null;

	SelectAdapter adapter;

	OnSelectListener listener;

	private Activity activity;
	private boolean showDay;
	private int maxNum;

	public SelectMonthAndDayDialog(Activity activity,
			OnSelectListener listener , int maxNum,boolean showDay) {
		super(activity, R.style.Subject_Page_Dialog_Theme);
		this.activity = activity;
		this.showDay = showDay;
		this.maxNum = maxNum;
		this.listener = listener;
		setupWindow();
	}

	/**
	 * Positions outside 0 to itemCount-1 are ignored. The position is an index, so with maxNum 12
	 * the value 5 is selected by position 4.
	 */
	public void setSelection(int position) {
		if (position >= 0 && adapter != null && position < adapter.getItemsCount()) {
			wheel.setCurrentItem(position);
		}
	}

	private void setupWindow() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_select_month_and_day, null);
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
		adapter = new SelectAdapter(activity);
		// Values are 1-based: with maxNum 12 the wheel holds 1 to 12 at indexes 0 to 11, and a
		// maxNum below 1 leaves it empty.
		adapter.setValueRange(1, maxNum);
		adapter.setItemResource(R.layout.wheelview_txt_centered);
		adapter.setItemTextResource(R.id.wheel_txt);

		wheel = (WheelView) v.findViewById(R.id.wheel);
		wheel.setCurrentItem(0);
		wheel.setViewAdapter(adapter);
		// Cyclic, so scrolling past maxNum wraps back to 1; styleWheel does not change this
		// setting.
		wheel.setCyclic(true);
		styleWheel(wheel);

		this.findViewById(R.id.btn_confirm).setOnClickListener(
				new ConfirmClickListener(this));

		this.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelClickListener(this));
		
		// When showDay is true, the texts from the layout stay as they are.
		if(!showDay) {
			((TextView) findViewById(R.id.dialog_header_titleview)).setText(R.string.hotel_select_month_title);
			((TextView) findViewById(R.id.select_month_and_day_hint)).setText(R.string.hotel_select_month_confirm_button);
		}

	}

	private void styleWheel(WheelView wheelView) {
		wheelView.setWheelBackground(android.R.color.transparent);
		wheelView.setWheelForeground(android.R.color.transparent);
		wheelView.setShadowColor(0, 0, 0);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}

	public interface OnSelectListener {

		void onNumSelect(int i);
	}

	static class SelectAdapter extends AbstractWheelTextAdapter {

		private List<Integer> values;

		@Override
		public CharSequence getItemText(int i) {
			return String.valueOf(getValueAt(i));
		}

		@Override
		public int getItemsCount() {
			return values != null ? values.size() : 0;
		}

		/**
		 * Returns -1 for an index outside the list, and the confirm listener passes that value on
		 * when the wheel is empty.
		 */
		public int getValueAt(int i) {
			if (i < 0 || i >= getItemsCount()) {
				return -1;
			}
			return values != null ? values.get(i).intValue() : -1;
		}

		/**
		 * Fills in every whole number from i to j inclusive, leaving the list empty when i exceeds
		 * j, then tells the wheel its data changed.
		 */
		public void setValueRange(int i, int j) {
			if (values == null)
				values = new ArrayList<Integer>();
			else
				values.clear();
			for (int k = i; k <= j; k++)
				values.add(Integer.valueOf(k));

			notifyDataInvalidatedEvent();
		}

		protected SelectAdapter(Context context) {
			super(context);
		}
	}

	static class ConfirmClickListener implements android.view.View.OnClickListener {

		final SelectMonthAndDayDialog dialog;

		ConfirmClickListener(SelectMonthAndDayDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			if (dialog.listener != null) {
				// The current item is an index, so it goes through getValueAt to become the number
				// shown on the wheel.
				dialog.listener.onNumSelect(dialog.adapter.getValueAt(dialog.wheel
								.getCurrentItem()));
			}
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements android.view.View.OnClickListener {

		final SelectMonthAndDayDialog dialog;

		CancelClickListener(SelectMonthAndDayDialog selectmonthanddaydialog) {
			super();
			dialog = selectmonthanddaydialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
