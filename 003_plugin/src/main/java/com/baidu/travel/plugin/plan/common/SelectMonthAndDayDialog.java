/*
 * Bottom-anchored, full-width dialog with one cyclic wheel that lists the numbers 1 to mNum and
 * picks one of them. OK passes the selected number to the listener and dismisses; cancel just
 * dismisses. When isMonth is false, the title and unit text are replaced with the day-count
 * strings; otherwise the layout's own text stays. setMaxNum and setCurrentNum adjust the list and
 * selection after construction.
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
import android.widget.TextView;

import com.baidu.travel.plugin.plan.lib.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectMonthAndDayDialog extends Dialog {


	public interface OnSelectListener {
		void onNumSelect(int num);
	}

	private Activity mActivity;
	private OnSelectListener mListener;
	private boolean mIsMonth;
	/**
	 * Upper bound of the list; the wheel shows 1 through this value.
	 */
	private int mNum; 
	private SelectAdapter adapter;
	private WheelView  wheelView;
	private static final double SCALE = 1f;

	public SelectMonthAndDayDialog(Activity activity, OnSelectListener listener, int num, boolean isMonth) {
		super(activity, R.style.WheelDialog);
		mActivity = activity;
		mListener = listener;
		mIsMonth = isMonth;
		mNum = num;
		init();
	}

	public int getMaxNum() {
		return mNum;
	}

	/**
	 * Values of zero or below are ignored. The list is rebuilt as 1 to max, and a selected index
	 * past the new end moves to the last item.
	 */
	public void setMaxNum(int max) {
		if (max > 0) {
			if (adapter != null) {
				adapter.setNum(1,max);
				if (wheelView != null && wheelView.getCurrentItem() >= max) {
					wheelView.setCurrentItem(max - 1);
				}
			}
			mNum = max;
		}
	}

	/**
	 * Takes a zero-based index, not a value: index 0 selects 1. Indexes outside the list are
	 * ignored.
	 */
	public void setCurrentNum(int num) {
		if (num >= 0 && adapter != null && num < adapter.getItemsCount()) {
			wheelView.setCurrentItem(num) ;
		}
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.select_month_dialog, null);
		this.setContentView(view);
		WindowManager wm = mActivity.getWindowManager();
		Display d = wm.getDefaultDisplay(); 
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		lp.width = (int) (d.getWidth() * SCALE); 
		dialogWindow.setAttributes(lp);
		initViewUseNew(view);
	}

	private void initViewUseNew(View v) {
		adapter = new SelectAdapter(mActivity);
		// Example: mNum 12 gives 12 items, 1 to 12.
		adapter.setNum(1,mNum);
		adapter.setItemResource(R.layout.wheel_text_item_center);
		adapter.setItemTextResource(R.id.text_day);

		wheelView = (WheelView) v.findViewById(R.id.wheel);
		wheelView.setCurrentItem(0);
		wheelView.setViewAdapter(adapter);
		// Cyclic, so in that example scrolling past 12 wraps back to 1; initWheel here does not
		// change this setting.
		wheelView.setCyclic(true);// 可循环滚动
		initWheel(wheelView);

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					int day_pos = wheelView.getCurrentItem();
					// The index maps to a value by list order, so position 0 reports 1.
					int day = adapter.getItemValue(day_pos);
					mListener.onNumSelect(day);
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

		// Month mode keeps the strings from the layout; only day-count mode overrides the title
		// and unit.
		if (!mIsMonth) {
			((TextView) findViewById(R.id.dialog_title)).setText(R.string.plan_create_day_count_title);
			((TextView) findViewById(R.id.unit)).setText(R.string.plan_create_day_count_dialog_unit);
		}
	}

	private void initWheel(WheelView wheel) {
		wheel.setWheelBackground(android.R.color.transparent);
		wheel.setWheelForeground(android.R.color.transparent);
		wheel.setShadowColor(0, 0, 0);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private static class SelectAdapter extends AbstractWheelTextAdapter {

		private List<Integer> mList;

		protected SelectAdapter(Context context) {
			super(context);
		}

		@Override
		public CharSequence getItemText(int position) {
			int day = getItemValue(position);
			// Items display as the plain number.
			return String.valueOf(day);
		}

		@Override
		public int getItemsCount() {
			return mList == null ? 0 : mList.size();
		}

		public int getItemValue(int pos) {
			// Positions outside the list give -1.
			if (pos >= 0 && pos < getItemsCount()) {
				return mList == null ? null : mList.get(pos);
			}
			return -1;
		}

		/**
		 * Fills begin through count inclusive, so count is the last value; it equals the number of
		 * items only when begin is 1.
		 */
		public void setNum(int begin, int count) {
			if (mList == null) {
				mList = new ArrayList<Integer>();
			} else {
				mList.clear();
			}

			for (int i = begin; i <= count; i++) {
				mList.add(i);
			}

			notifyDataInvalidatedEvent();
		}
	}

}
