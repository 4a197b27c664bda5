/*
 * Lets a user look up their orders by phone number through an SMS code check, then lists, opens
 * and deletes those orders. Tapping the get-code button sends the code request and starts a
 * countdown: a Timer posts ticks to a Handler, which updates the button. The query buttons send
 * the phone and code for checking. A successful check returns a sign kept in mSign, which is used
 * with the phone to request the order list. queryOrderListListener fills the list and stops the
 * countdown. The fragment is also handed to OrderListAdapter as a click listener, so item_delete
 * clicks arrive in onClick carrying the Order as the view's tag.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.CheckValidateCodeData;
import com.baidu.travel.data.DeleteOrderData;
import com.baidu.travel.data.GetValidateCodeData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.QueryOrderListData;
import com.baidu.travel.activity.OrderDetailActivity;
import com.baidu.travel.dialog.NoTitleDialog;
import com.baidu.travel.model.Order;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.OrderListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.CommonUtils;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own button clicks and the reload action from FriendlyTipsLayout, which calls reLoad
 * to repeat the order-list request.
 */
public class NormalOrderFragment extends Fragment implements View.OnClickListener,
		FriendlyTipsLayout.ReLoadListener {
	private static final String TAG = "NormalOrderFragment";
	private Button mQueryOrderBtn;

	/** 校验码 */
	EditText mValidateCode;

	/** 获取校验码 */
	Button mGetValidateCodeBtn;

	/** 正在发送验证码 */
	TextView mValidateTipsTv;

	/** 手机号 */
	EditText mPhoneEt;

	/** 显示手机号 */
	TextView mQueryPhoneNum;

	/** 订单列表 */
	ListView mNormalOrderLv;

	/** 校验码输入布局 */
	RelativeLayout mValidateRellayout;

	/** 显示订单列表，显示老的手机的列表布局 */
	RelativeLayout mOrderListRellayout;

	/** 订单列表请求 */
	QueryOrderListData mQueryOrderListData;

	/** 订单列表 */
	List<Order> mOrderList;

	/** 订单列表适配器 */
	OrderListAdapter mOrderListAdapter;

	/** 更换手机号 */
	private Button mChangePhone;

	/** 取消 */
	private Button mCancelBtn;

	/**
	 * Button in the re-query row that bt_action shows in place of mQueryOrderBtn after a phone
	 * change.
	 */
	private Button mReQueryBtn;

	private LinearLayout mReQueryLinlayout;

	/** 显示提示友好的View，页面级别 */
	FriendlyTipsLayout mFriendlyTipsLayout;

	/**
	 * Passed to OrderDetailActivity.startForResult and matched in onActivityResult, so a RESULT_OK
	 * return from the detail page triggers refreshData.
	 */
	public static final int REQUEST_CODE_NORMAL_ITEM_CLICK = 9;

	/**
	 * 新建实例
	 */
	public static NormalOrderFragment newInstance() {
		NormalOrderFragment fragment = new NormalOrderFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.normal_order_fragment, container,
				false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mValidateRellayout = (RelativeLayout) view
				.findViewById(R.id.ticketorder_jiaruche_RelativeLayout);
		mQueryOrderBtn = (Button) view.findViewById(R.id.bt_order_query);
		mGetValidateCodeBtn = (Button) view.findViewById(R.id.bt_get_code);
		mValidateTipsTv = (TextView) view
				.findViewById(R.id.ticketorder_send_code_tip_tv);
		mQueryPhoneNum = (TextView) view
				.findViewById(R.id.ticketorder_query_phone_num_tv);
		mPhoneEt = (EditText) view
				.findViewById(R.id.ticketorder_order_query_edit);
		mValidateCode = (EditText) view
				.findViewById(R.id.ticketorder_check_code_edit);
		mNormalOrderLv = (ListView) view
				.findViewById(R.id.normal_order_listview);
		mOrderListRellayout = (RelativeLayout) view
				.findViewById(R.id.normal_orderlist_RelativeLayout);
		mChangePhone = (Button) view.findViewById(R.id.bt_action);
		mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		mReQueryBtn = (Button) view.findViewById(R.id.ticketorder_re_query_btn);
		mReQueryLinlayout = (LinearLayout) view
				.findViewById(R.id.ticketorder_re_query_linlayout);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.friendly_tips);
		// The tips layout covers loading, empty and error states for the whole page, so it must be
		// wired before any request can report back.
		mFriendlyTipsLayout.setReloadListener(this);

		mQueryOrderBtn.setOnClickListener(this);
		mGetValidateCodeBtn.setOnClickListener(this);
		mChangePhone.setOnClickListener(this);
		mReQueryBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mNormalOrderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignores clicks until a query has filled mOrderList, and ignores positions beyond
				// its size. Orders with an empty baidu_order_id never open the detail page.
				if (mOrderList != null && mOrderList.size() > position) {
					Order mOrder = mOrderList.get(position);
					if (!SafeUtils.safeStringEmpty(mOrder.baidu_order_id)) {
						// 打开详情页
						OrderDetailActivity
								.startForResult(getActivity(),
										mOrder.baidu_order_id,
										mOrder.partner_id, mOrder.sign,
										0,
										REQUEST_CODE_NORMAL_ITEM_CLICK);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every branch builds dialogs or requests from the activity, so clicks that arrive while
		// detached are dropped.
		if (getActivity() == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.item_delete: {
				// The dialog's cancel button is relabelled 确定 and carries the delete action. The
				// chosen order is remembered in mDeleteOrder so the delete callback can take that
				// same object out of the list.
				final Order mOrder = (Order) v.getTag();
				if (mOrder != null) {
					final NoTitleDialog dialog = new NoTitleDialog(getActivity());
					dialog.setTitleText("确认删除订单吗？");
					dialog.setCancelText("确定");
					dialog.setCancelListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String baiduOrderId = mOrder.baidu_order_id;
							String sign = mOrder.sign;
							DeleteOrderData deleteOrderData = new DeleteOrderData(
									getActivity(), baiduOrderId, sign);
							deleteOrderData
									.registerDataChangedListener(deleteTicketOrderListener);
							deleteOrderData.requestData();
							showDialogLoading(true, "删除中...");
							mDeleteOrder = mOrder;
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				break;
			}

			// 获取验证码，开始倒计时
			case R.id.bt_get_code: {
				String phoneStr = mPhoneEt.getText().toString();
				// A code is requested only for a non-empty number that passes
				// CommonUtils.isMobileNum; otherwise only a toast is shown.
				if (!SafeUtils.safeStringEmpty(phoneStr)
						&& CommonUtils.isMobileNum(phoneStr)) {
					GetValidateCodeData mGetValidateCodeData = new GetValidateCodeData(
							getActivity(), phoneStr);
					mGetValidateCodeData
							.registerDataChangedListener(getValidateCodeListener);
					mGetValidateCodeData.requestData();
					// Disables the button and restarts the countdown at 60. The timer fires after
					// 1000 ms and then every 1000 ms. It posts what=1 to handler, so the button is
					// updated on the handler's thread rather than the timer thread. Tick 1 shows
					// 重新发送(59) and tick 60 shows 重新发送(0). Tick 61 takes the count to -1, stops
					// both timer objects and re-enables the button, about 61 seconds after the
					// tap.
					mGetValidateCodeBtn.setClickable(false);
					CONSTANT_TIME = 60;
					timer = new Timer();
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(mTimerTask, 1000, 1000);
				} else {
					DialogUtils.showToast("手机号输入有误");
				}

				break;
			}
			case R.id.bt_order_query: {
				// 查询按钮
				StatisticsV5Helper.onEvent("order_list_page", "查询点击量");
				// This path checks only that both fields are non-empty; the phone format is not
				// re-checked with isMobileNum here.
				if (SafeUtils.safeStringEmpty(mPhoneEt.getText().toString())) {
					DialogUtils.showToast("请输入正确的手机号");
					return;
				}
				if (SafeUtils.safeStringEmpty(mValidateCode.getText()
						.toString())) {
					DialogUtils.showToast("请输入校验码");
					return;
				}
				CheckValidateCodeData mCheckValidateCodeData = new CheckValidateCodeData(
						getActivity(), mPhoneEt.getText().toString(),
						mValidateCode.getText().toString());
				mCheckValidateCodeData
						.registerDataChangedListener(checkValidateCodeListener);
				mCheckValidateCodeData.requestData();
				hideKeyboard(getActivity(), mValidateCode);
				break;
			}
			// Switches to re-entry mode: the code form replaces the list, and the re-query row
			// replaces the normal query button.
			case R.id.bt_action: {
				mValidateRellayout.setVisibility(View.VISIBLE);
				mOrderListRellayout.setVisibility(View.GONE);
				mReQueryLinlayout.setVisibility(View.VISIBLE);
				mQueryOrderBtn.setVisibility(View.GONE);

				StatisticsV5Helper.onEvent("order_list_page", "更换号码点击量");
				break;
			}
			// Same check flow as bt_order_query, but started from the re-query row shown after a
			// phone change.
			case R.id.ticketorder_re_query_btn: {
				// 查询按钮
				StatisticsV5Helper.onEvent("order_list_page", "查询点击量");
				hideKeyboard(getActivity(), mValidateCode);
				if (SafeUtils.safeStringEmpty(mPhoneEt.getText().toString())) {
					DialogUtils.showToast("手机号输入有误");
					return;
				}
				if (SafeUtils.safeStringEmpty(mValidateCode.getText()
						.toString())) {
					DialogUtils.showToast("请输入校验码");
					return;
				}
				CheckValidateCodeData mCheckValidateCodeData = new CheckValidateCodeData(
						getActivity(), mPhoneEt.getText().toString(),
						mValidateCode.getText().toString());
				mCheckValidateCodeData
						.registerDataChangedListener(checkValidateCodeListener);
				mCheckValidateCodeData.requestData();

				hideKeyboard(getActivity(), mValidateCode);
				break;
			}
			// Returns to the list while leaving the re-query row and the query button as they are.
			case R.id.btn_cancel: {
				mValidateRellayout.setVisibility(View.GONE);
				mOrderListRellayout.setVisibility(View.VISIBLE);
				break;
			}
			default: {
				break;
			}
		}
	}

	// 删除订单回调
	LvyouData.DataChangedListener deleteTicketOrderListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int nStatus, int taskId) {
			// The loading tip is hidden for every status, including ones this switch ignores.
			showDialogLoading(false, "删除中...");
			switch (nStatus) {
				case LvyouData.DATA_NET_ERROR: {
					// 请求失败
					DialogUtils.showToast("删除订单失败");
					break;
				}
				case LvyouData.DATA_SUCCESS: {
					// The order is removed only if it is still in the list. An emptied list
					// switches the page to the empty tip. The success toast shows either way.
					if (mDeleteOrder != null && mOrderList != null) {
						if (mOrderList.contains(mDeleteOrder)) {
							mOrderList.remove(mDeleteOrder);
							if (mOrderList.size() < 1) {
								mFriendlyTipsLayout.showTip(
										TIP.TIP_EMPTY_PAGE, true);
							}
							mOrderListAdapter.notifyDataSetChanged();
							mDeleteOrder = null;
						}
					}
					DialogUtils.showToast("删除订单成功");
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Does nothing for a null view; with HIDE_NOT_ALWAYS the keyboard is not hidden if it was
	 * forced open.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Order awaiting a delete result; set when deletion is confirmed and cleared once removed from
	 * mOrderList.
	 */
	Order mDeleteOrder;

	/** 获取验证码倒计时 */
	public static int CONSTANT_TIME = 60;
	/**
	 * Both timer fields are cancelled and nulled together in handler, checkValidateCodeListener
	 * and queryOrderListListener. Null therefore means no countdown is running.
	 */
	Timer timer = null;
	TimerTask mTimerTask;
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Counts down on each what=1 tick. Below zero, it stops the timer and restores
					// the button; otherwise it shows the remaining seconds.
					CONSTANT_TIME--;
					if (CONSTANT_TIME < 0) {
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}

						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						mGetValidateCodeBtn.setClickable(true);
						mGetValidateCodeBtn.setText("获取验证码");
					} else {
						mGetValidateCodeBtn.setText("重新发送(" + CONSTANT_TIME
								+ ")");
					}
					break;
			}
		}

	};

	/** 获取验证码 */
	LvyouData.DataChangedListener getValidateCodeListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int nStatus, int taskId) {
			// 校验状态
			switch (nStatus) {
				case LvyouData.DATA_SUCCESS: {
					// Shows the sending tip for 3000 ms. A failed send only shows a toast here, so
					// the countdown keeps running and the button stays disabled until it ends.
					mValidateTipsTv.setVisibility(View.VISIBLE);
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							mValidateTipsTv.setVisibility(View.GONE);
						}
					}, 3000);
					break;
				}
				case LvyouData.DATA_NET_ERROR: {
					DialogUtils.showToast("发送验证码失败,请重新尝试");
					break;
				}
			}
		}
	};

	/** 校验验证码 */
	LvyouData.DataChangedListener checkValidateCodeListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int nStatus, int taskId) {
			// 校验状态
			switch (nStatus) {
				case LvyouData.DATA_SUCCESS: {
					JSONObject jsonObj = task.getObject();

					// The list query needs a non-empty "sign" from the check response. Without one
					// this returns with no visible change.
					if (jsonObj != null && jsonObj.has("sign")) {
						mSign = jsonObj.optString("sign");
						if (SafeUtils.safeStringEmpty(mSign)) {
							return;
						}
						// The check can complete after the fragment is detached, so the list
						// request and view changes run only while an activity is present.
						if (getActivity() != null) {
							mQueryOrderListData = new QueryOrderListData(
									getActivity(), null, mPhoneEt.getText()
									.toString(), mSign);
							mQueryOrderListData
									.registerDataChangedListener(queryOrderListListener);
							mQueryOrderListData.requestData();
							mValidateRellayout.setVisibility(View.GONE);
							mOrderListRellayout.setVisibility(View.VISIBLE);
							mQueryPhoneNum.setText(mPhoneEt.getText()
									.toString());
							showLoading(true);
						}
					}

					break;
				}
				case LvyouData.DATA_NET_ERROR: {
					// 验证码校验失败，复位获取验证码按钮和计时
					DialogUtils.showToast("验证码无效");
					// An invalid code ends the countdown at once, so the user can request a new
					// code straight away.
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					mGetValidateCodeBtn.setClickable(true);
					mGetValidateCodeBtn.setText("获取验证码");
					break;
				}
			}
		}
	};

	/**
	 * Sign returned by the last successful code check; reLoad pairs it with the current phone
	 * text.
	 */
	String mSign;

	/** 订单列表回调 */
	LvyouData.DataChangedListener queryOrderListListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int nStatus, int taskId) {
			// Hides the loading tip before handling the result, so every outcome clears the
			// spinner.
			showLoading(false);
			switch (nStatus) {
				case LvyouData.DATA_NET_ERROR: {
					// 请求失败,判断网络
					if (HttpUtils.isNetworkConnected()) {
						mFriendlyTipsLayout.showTip(
								TIP.TIP_LOAD_DATA_FAILED, true);
					} else {
						mFriendlyTipsLayout.showTip(
								TIP.TIP_NETWORK_NOT_AVAILABLE, true);
					}
					StatisticsV5Helper.onEvent("order_list_page", "无订单结果展现量");

					break;
				}
				case LvyouData.DATA_SUCCESS: {
					// A new adapter is built for each non-empty result and shares the request's
					// list object as mOrderList. Deletions therefore change the list the adapter
					// shows.
					if (mQueryOrderListData != null
							&& mQueryOrderListData.getOrderList() != null
							&& mQueryOrderListData.getOrderList().size() > 0) {
						mOrderList = mQueryOrderListData.getOrderList();
						mQueryPhoneNum.setText(mPhoneEt.getText().toString());

						mOrderListAdapter = new OrderListAdapter(
								getActivity(), false, NormalOrderFragment.this);
						mNormalOrderLv.setAdapter(mOrderListAdapter);
						mOrderListAdapter.setOrderList(mOrderList);
						mOrderListAdapter.notifyDataSetChanged();

						// 订单列表请求完成后，复位获取验证码按钮和计时
						mValidateCode.setText("");
						mGetValidateCodeBtn.setText("获取验证码");
						mGetValidateCodeBtn.setClickable(true);
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}

						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					} else {
						// 没有订单
						mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,
								true);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/** 显示loading 加载 */
	final void showDialogLoading(boolean loading, String strtip) {
		// Passing false hides whichever tip is showing, not only the loading one.
		if (loading) {
			mFriendlyTipsLayout.showLoading(loading, true, strtip);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	/**
	 * show loading
	 */
	final void showLoading(boolean loading) {
		mFriendlyTipsLayout.showLoading(loading);
	}

	@Override
	public void reLoad() {
		// Builds a new request from the current phone text and mSign; mSign is still null if no
		// code check has succeeded yet.
		mQueryOrderListData = new QueryOrderListData(getActivity(), null,
				mPhoneEt.getText().toString(), mSign);
		mQueryOrderListData
				.registerDataChangedListener(queryOrderListListener);
		mQueryOrderListData.requestData();
		showLoading(true);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Repeats the last order-list request; does nothing before the first query.
		if (mQueryOrderListData != null) {
			mQueryOrderListData
					.registerDataChangedListener(queryOrderListListener);
			mQueryOrderListData.requestData();
			showLoading(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "NormalOrderFragment--onActivityResult");
		if (getActivity() == null) {
			return;
		}
		DialogUtils.showToast("NormalOrderFragment--onActivityResult");
		// Only an OK result for REQUEST_CODE_NORMAL_ITEM_CLICK refreshes the list; other codes and
		// results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_NORMAL_ITEM_CLICK: {
					refreshData();
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters and cancels the pending order-list request, so queryOrderListListener never
		// updates views that have been destroyed.
		if (mQueryOrderListData != null) {
			mQueryOrderListData
					.unregisterDataChangedListener(queryOrderListListener);
			mQueryOrderListData.cancelCurrentTask();
		}
	}

}
