/*
 * Lets the user pick a lottery number on a row of digit wheels and submits it for a promotion.
 * Each wheel starts on a random digit, and wheel changes write into digits by wheel index. Submit
 * joins the digits into a string and posts it through LotteryUpdateData, with a progress dialog
 * shown until DataStatusChanged arrives. On success the result goes into an attached WebView
 * through a JavaScript call and the dialog closes; without a WebView, the submit button is
 * disabled instead. Dismissing cancels any pending request and drops the data object.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.travel.R;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LotteryUpdateData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SelectorUtils;
import com.baidu.travel.util.TimeUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class LotteryDialogOk extends Dialog implements DialogInterface.OnDismissListener,
		View.OnClickListener, DataChangedListener {

	private Button submitButton;
	private int promotionId;
	private LotteryUpdateData updateData;
	private WebView webView;
	private String lotteryNum;
	private boolean hideLink;
	/**
	 * Holds one digit from 0 to 9 per wheel, indexed by the wheel's tag, and is kept in step with
	 * the wheels by wheelListener.
	 */
	int[] digits;
	private ProgressDialog progressDialog;

	public LotteryDialogOk(Context context, int promotionId, boolean hideLink) {
		super(context, R.style.LotteryDialogRemind);
		this.promotionId = promotionId;
		this.hideLink = hideLink;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_lottery_ok);
		// Registering itself here means any pending request is cancelled whenever the dialog goes
		// away.
		setOnDismissListener(this);
		submitButton = (Button) findViewById(R.id.submit);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		TextView countPointsTextView = (TextView) findViewById(R.id.count_points);
		// With hideLink set, the points link is removed; otherwise it is underlined and opens the
		// promotion page.
		if (hideLink) {
			countPointsTextView.setVisibility(View.GONE);
		} else {
			countPointsTextView.setOnClickListener(this);
			countPointsTextView.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
		}

		LinearLayout wheelLayout = (LinearLayout) findViewById(R.id.wheel_layout);

		// Each child of wheel_layout holds one wheel, so the array size and the tags follow the
		// child count, and the digit order matches the layout order.
		digits = new int[wheelLayout.getChildCount()];
		for (int i = 0; i < wheelLayout.getChildCount(); i++) {
			WheelView wheelView = (WheelView) wheelLayout.getChildAt(i)
					.findViewById(R.id.item);
			wheelView.setTag(i);
			setupWheel(i, wheelView);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			submitButton.setBackground(SelectorUtils.getCommonSelector(
					0xffff5e0e, 0xfff25100));
		} else {
			submitButton.setBackgroundDrawable(SelectorUtils.getCommonSelector(
					0xffff5e0e, 0xfff25100));
		}
	}

	/**
	 * This is optional. When it is set before a successful submit, the result goes to this page
	 * and the dialog closes.
	 */
	public void setWebView(WebView webView){
		this.webView = webView;
	}

	/**
	 * The data object is created on first use and reused for later submits until onDismiss clears
	 * it.
	 */
	private void submitLottery(String lotteryNum) {
		showProgress();
		if (updateData == null) {
			updateData = new LotteryUpdateData(getContext(), promotionId);
		}
		updateData.registerDataChangedListener(this);
		updateData.setLotteryNum(lotteryNum);
		updateData.postRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Digits are joined in wheel order, so {3, 0, 7} gives "307" and leading zeros are
			// kept.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < digits.length; i++) {
				builder.append(digits[i]);
			}
			lotteryNum = builder.toString();
			submitLottery(lotteryNum);
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.count_points:
			// The page opens only when DebugUtils.baseUrl is non-empty; otherwise the click does
			// nothing.
			if (!TextUtils.isEmpty(DebugUtils.baseUrl)) {// 链接地址
				WebViewPromotionActivity.start(getContext(), DebugUtils.baseUrl, null);
			}
			break;
		}
	}

	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheels without an Integer tag are ignored; the tag set in initViews gives the index
			// into digits.
			Object tag = wheel.getTag();
			if (tag == null || !(tag instanceof Integer)) {
				return;
			}
			int position = Integer.valueOf(String.valueOf(tag));
			digits[position] = newValue;
		}
	};

	private void setupWheel(int position, WheelView wheelView) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				getContext(), 0, 9);
		wheelView.setViewAdapter(numericWheelAdapter);
		// Math.random() is always below 1, so this yields 0 to 9, matching the adapter's range.
		int randomNum = (int) (Math.random() * 10);
		digits[position] = randomNum;
		wheelView.setCurrentItem(randomNum);
		wheelView.setVisibleItems(3);
		wheelView.setWheelBackground(android.R.color.transparent);
		wheelView.setWheelForeground(android.R.color.transparent);
		wheelView.setItemOffsetPercent(35);
		wheelView.setShadowColor(0, 0, 0);
		wheelView.addChangingListener(wheelListener);
		// Cyclic wheels wrap from 9 back to 0.
		wheelView.setCyclic(true);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}

	@Override
	public void DataStatusChanged(RequestTask datatask, int resultCode,
			int callType) {
		hideProgress();
		LogUtil.i("LotteryOk", "DataGet: " + datatask.getOriginalContent());
		// Only a successful result changes the UI. On failure the progress is hidden and the
		// submit button stays enabled.
		if (datatask != null && resultCode == LvyouData.DATA_SUCCESS) {
			if (webView != null) {
				// The time is formatted from seconds, and the page's updateTicketInfo receives the
				// promotion id, the number and the time as three quoted strings.
				String nowTime = TimeUtils.formatTime(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
				String updateJs = String.format("javascript:updateTicketInfo('%s','%s','%s')",
						promotionId, lotteryNum, nowTime);
				webView.loadUrl(updateJs);
				dismiss();
			} else {
				submitButton.setText("已提交");
				submitButton.setClickable(false);
			}
		}
		LogUtil.e(datatask.getData());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clearing updateData makes the next submit build a fresh request object.
		if (updateData != null) {
			updateData.cancelCurrentTask();
			updateData.unregisterDataChangedListener(this);
			updateData = null;
		}
	}

	/**
	 * The progress dialog is created once and reused for each submit.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
