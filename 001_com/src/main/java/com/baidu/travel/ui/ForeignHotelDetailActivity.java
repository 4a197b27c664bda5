/*
 * Opens from startPoiActivity with a hotel id and two dates, builds a data object for that id and
 * requests it at once. reLoad hides the content and shows the spinner before every request.
 * DataStatusChanged is the only callback: on failure it shows an error in the tips layout, whose
 * reload calls reLoad again; on success it fills the fields and adds the booking fragment.
 * onDestroy cancels the request and unregisters.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.ForeignHotelDetailData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ForeignHotelDetail;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;

/**
 * 国外酒店详情：酒店图片、名称、评分、地址、电话和介绍，下面是按入住、离店日期预订房间
 * （ForeignHotelBookFragment）。日期为0时由预订部分自己选择。
 */
public class ForeignHotelDetailActivity extends BaseActivity implements View.OnClickListener,
		LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {

	private static final String KEY_HOTEL_ID = "hotel_id";
	private static final String KEY_CHECK_IN = "check_in";
	private static final String KEY_CHECK_OUT = "check_out";

	private String mHotelId;
	private long mCheckIn;
	private long mCheckOut;
	private ForeignHotelDetailData mData;
	private FriendlyTipsLayout mTipsLayout;

	/**
	 * @param hotelId 酒店ID，为空时不打开
	 * @param checkIn 入住日期，0 表示未选
	 * @param checkOut 离店日期，0 表示未选
	 */
	public static void startPoiActivity(Context context, String hotelId, long checkIn, long checkOut) {
		// A null context or an empty id opens nothing, so callers need not check these themselves.
		if (context == null || TextUtils.isEmpty(hotelId)) {
			return;
		}
		Intent intent = new Intent(context, ForeignHotelDetailActivity.class);
		intent.putExtra(KEY_HOTEL_ID, hotelId);
		intent.putExtra(KEY_CHECK_IN, checkIn);
		intent.putExtra(KEY_CHECK_OUT, checkOut);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHotelId = getIntent().getStringExtra(KEY_HOTEL_ID);
		// Missing dates read as 0, the value that means not chosen.
		mCheckIn = getIntent().getLongExtra(KEY_CHECK_IN, 0L);
		mCheckOut = getIntent().getLongExtra(KEY_CHECK_OUT, 0L);
		// Without an id there is nothing to load, so the page closes before any view is wired.
		if (TextUtils.isEmpty(mHotelId) || !setupContentView(R.layout.ui_gap_foreign_hotel_detail)) {
			finish();
			return;
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tipsLayout);
		mTipsLayout.setReloadListener(this);
		mData = new ForeignHotelDetailData(this, mHotelId, null);
		mData.registerDataChangedListener(this);
		reLoad();
	}

	@Override
	protected void onDestroy() {
		if (mData != null) {
			// Cancels the pending request and drops the listener, so a late answer does not touch
			// views of a destroyed page.
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void reLoad() {
		findViewById(R.id.scrollView).setVisibility(View.GONE);
		mTipsLayout.showLoading(true);
		mData.requestData();
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int extra) {
		mTipsLayout.showLoading(false);
		ForeignHotelDetail detail = mData.getData();
		// A success status that carries no data is treated as a failure as well.
		if (status != LvyouData.DATA_SUCCESS || detail == null) {
			// The error view is picked by connectivity when the answer arrives: no network gives
			// the network error, otherwise the generic load failure.
			if (!NetClient.isNetworkConnected(this)) {
				mTipsLayout.showNetworkError(true);
			} else {
				mTipsLayout.showLoadFailed(true);
			}
			return;
		}
		mTipsLayout.setVisibility(View.GONE);
		findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(detail.name);
		((TextView) findViewById(R.id.name)).setText(detail.name);
		((TextView) findViewById(R.id.rating)).setText(detail.overall_rating);
		((TextView) findViewById(R.id.address)).setText(detail.address);
		((TextView) findViewById(R.id.phone)).setText(detail.phone);
		// The info description wins when info exists and its text is non-empty; otherwise the
		// abstract is shown, e.g. a null info always shows abs.
		String desc = detail.info != null && !TextUtils.isEmpty(detail.info.desc) ? detail.info.desc : detail.abs;
		((TextView) findViewById(R.id.desc)).setText(desc);
		ImageView image = (ImageView) findViewById(R.id.image);
		if (!TextUtils.isEmpty(detail.pic_url)) {
			ImageUtils.displayImage(detail.pic_url, image, ImageUtils.getEmptyDisplayImageOptions());
		} else {
			// Without a picture URL the image view is removed from the layout instead of being
			// left blank.
			image.setVisibility(View.GONE);
		}
		// 预订部分只加一次
		if (getSupportFragmentManager().findFragmentById(R.id.book_container) == null) {
			// commitAllowingStateLoss lets this commit succeed even when the answer arrives after
			// the activity's state has been saved.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.book_container,
							ForeignHotelBookFragment.getInstance(mCheckIn, mCheckOut, mHotelId, detail.name))
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
