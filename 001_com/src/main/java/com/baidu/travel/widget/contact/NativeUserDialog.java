/*
 * A bottom-anchored, full-width dialog that shows a list of people on a single scroll wheel and
 * reports the highlighted entry to the hosting activity. In ID-card mode the caller's list is
 * bound at once. Otherwise MyContactTask reads contacts from OrderContactDBHelper off the UI
 * thread and binds them when it finishes. Both paths end in bindUsers, which creates the wheel and
 * its adapter that the OK handler later reads.
 */
package com.baidu.travel.widget.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.db.OrderContactDBHelper;

import java.util.List;

import kankan.wheel.widget.WheelView;

public class NativeUserDialog extends Dialog {

	/**
	 * Used both as the window host and as the activity whose display sizes the dialog.
	 */
	Activity activity;
	private boolean idCardMode = false;
	View contentView;
	WheelView wheelView = null;
	UserWheelAdapter wheelAdapter = null;
	/**
	 * Stays null unless the activity implements OnSelectUserListener.
	 */
	OnSelectUserListener listener;
	/**
	 * Passed back unchanged with each selection so the listener can tell which request it answers.
	 */
	int callbackId;
	OrderContactDBHelper dbHelper;

	public NativeUserDialog(Activity context, int theme, List<OrderContactDBHelper.Person> lists, int callbackId, boolean idCardMode) {
		super(context, theme);
		this.activity = context;
		// Must be set before initView runs, because initView picks the title text from it.
		this.idCardMode = idCardMode;
		if (context instanceof OnSelectUserListener) {
			listener = (OnSelectUserListener) context;
		}
		this.callbackId = callbackId;

		dbHelper = new OrderContactDBHelper(context);

		initView(context);

		if (idCardMode) {
			if (activity != null && contentView != null) {
				// A null or empty list skips binding, so no wheel exists and OK delivers nothing.
				if (lists != null && lists.size() != 0) {
					bindUsers(contentView, lists);
				}
			}

		} else {
			// The raw AsyncTask takes Object[]; passing a Void[] lets doInBackground's cast to
			// Void[] succeed.
			new MyContactTask(this).execute(new Void[0]);
		}

	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.native_alpha_dialog, null);
		setContentView(contentView);
		Display display = activity.getWindowManager().getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A factor of 1.0 makes the dialog exactly as wide as the default display.
		lp.width = (int) (display.getWidth() * 1.0);
		dialogWindow.setAttributes(lp);

		TextView tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
		if (!idCardMode) {
			((TextView) contentView.findViewById(R.id.title)).setText("请选择出行人");
		} else {
			((TextView) contentView.findViewById(R.id.title)).setText("选择证件");
		}
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the lookup, so it closes even when no user can be
				// reported.
				NativeUserDialog.this.dismiss();
				// If the wheel was never bound or no listener was set, the failure is caught and
				// logged, and no callback is made.
				try {
					int index = wheelView.getCurrentItem();
					OrderContactDBHelper.Person user = wheelAdapter.getUser(index);
					if (user != null) {
						listener.selectUser(user, callbackId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NativeUserDialog.this.dismiss();
			}
		});
	}

	/**
	 * 根据条目创建视图
	 * 
	 * @param lists
	 */
	final void bindUsers(View layout, List<OrderContactDBHelper.Person> lists) {
		// Each call adds a new wheel to layout_item and replaces the adapter, so the OK handler
		// always reads the most recent wheel.
		try {
			LinearLayout layoutItem = (LinearLayout) layout.findViewById(R.id.layout_item);
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 0.33f;
			wheelAdapter = new UserWheelAdapter(activity);
			wheelAdapter.setUsers(lists);
			wheelView = new WheelView(activity);
			layoutItem.addView(wheelView, params);
			wheelView.setViewAdapter(wheelAdapter);
			// Preselects the first person, so pressing OK without scrolling picks index 0.
			wheelView.setCurrentItem(0);
			wheelView.setVisibility(View.VISIBLE);
			styleWheel(wheelView);
			wheelAdapter.setItemResource(R.layout.wheel_text_item);
			wheelAdapter.setItemTextResource(R.id.text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void styleWheel(WheelView view) {
		view.setWheelBackground(android.R.color.white);
		view.setWheelForeground(android.R.color.transparent);
		view.setShadowColor(0, 0, 0);
		view.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * 选取
	 * */
	public interface OnSelectUserListener {

		/**
		 * 选择联系人
		 * 
		 * @param user
		 */
		void selectUser(OrderContactDBHelper.Person user, int cbId);
	}

	/**
	 * 获取联系人
	 * */
	class MyContactTask extends AsyncTask {

		final NativeUserDialog dialog;

		MyContactTask(NativeUserDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs on a worker thread; its return value is handed to onPostExecute on the UI
			// thread.
			return loadContacts((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyContacts((List) result);
		}

		/**
		 * 读取联系人
		 */
		protected List<OrderContactDBHelper.Person> loadContacts(Void... params) {
			if (dialog.dbHelper != null) {
				// The result can be null; setUsers then stores null and the adapter reports zero
				// items.
				return dialog.dbHelper.queryContacts();
			}
			return null;
		}

		/**
		 * 应用数据，显示界面
		 * 
		 * @param result
		 */
		protected void applyContacts(List<OrderContactDBHelper.Person> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so creating and adding views here is allowed.
			if (dialog.activity != null && dialog.contentView != null) {
				dialog.bindUsers(dialog.contentView, result);
			}
		}
	}
}
