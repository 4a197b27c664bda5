/*
 * Lists scenes loaded by UserMaybeGoneData so the user can pick one to review, or search for a
 * scene or POI instead. When the network is up, onCreate starts a location request.
 * onLocationListener then hands the coordinates (only on success) to the data object and requests
 * data. DataStatusChanged fills SceneAdapter or shows an empty or failure tip. Picking a list item
 * or a search result opens SceneRemarkActivity and finishes this screen. onDestroy detaches the
 * data and location listeners and cancels the pending request.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.UserMaybeGoneData;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.model.SceneMaybeGone;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocationListener;
import com.baidu.travel.util.LocationUtil.LocationType;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;
import java.util.List;

public class TravelAddRemarkListActivity extends AnimTranslateActivity
		implements OnClickListener, OnItemClickListener,
		com.baidu.travel.data.LvyouData.DataChangedListener, LocationListener {
	public static final String Id = "UserAddRemarkListActivity";

	/**
	 * Holds a row's two text views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
		TextView mSceneName;
		TextView mCityName;
	}

	/**
	 * The adapter keeps its own copy of the items and inflates rows with the application context
	 * rather than the activity.
	 */
	static class SceneAdapter extends BaseAdapter {
		private ArrayList<SceneMaybeGone> mItems = new ArrayList<SceneMaybeGone>();
		private Context mContext = BaiduTravelApp.getContext();

		public void clear() {
			mItems.clear();
		}

		/**
		 * A null list is ignored, and items are appended after the existing ones, so a reload
		 * needs clear() first.
		 */
		public void addAll(List<SceneMaybeGone> items) {
			if (items != null) {
				mItems.addAll(items);
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing, and onItemClick checks for
			// that null.
			if (position >= 0 && position < mItems.size()) {
				return mItems.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.scene_remark_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.mSceneName = (TextView) view
						.findViewById(R.id.scene_name);
				viewHolder.mCityName = (TextView) view
						.findViewById(R.id.city_name);
				view.setTag(viewHolder);
			}
			// Only a recycled convertView reaches this point without a holder; a freshly inflated
			// view already has one.
			if (viewHolder == null) {
				viewHolder = (ViewHolder) view.getTag();
			}
			SceneMaybeGone scene = (SceneMaybeGone) getItem(position);
			viewHolder.mSceneName.setText(scene.getName());
			// A null or empty title becomes an empty string, so a recycled row never keeps the
			// previous row's city text.
			viewHolder.mCityName.setText(TextUtils.isEmpty(scene.getTitle()) ? ""
					: scene.getTitle());
			return view;
		}
	}

	private SceneAdapter mAdapter;

	private UserMaybeGoneData mData;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private ListView mSceneList;

	private TextView mSearchInput;

	public final static void start(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent = intent.setClass(context, TravelAddRemarkListActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add_remark);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(2131623974);
		mSceneList = (ListView) findViewById(R.id.my_scene_list);
		((ImageButton) findViewById(R.id.iv_back)).setOnClickListener(this);

        mSearchInput = (TextView) findViewById(R.id.search_input);
        mSearchInput.setOnClickListener(this);

		mData = new UserMaybeGoneData(TravelAddRemarkListActivity.this);
		mAdapter = new SceneAdapter();
		mSceneList.setAdapter(mAdapter);
		mSceneList.setOnItemClickListener(this);
		// Without a network, no location or data request is made; the loading view is hidden and a
		// toast is shown.
		if (NetworkUtils.isNetworkConnected(this)) {
			showLoading(true);
			LocationUtil.getInstance().registerLocationListener(this);
			LocationUtil.getInstance().startRequestLocation();
		} else {
			showLoading(false);
			DialogUtils.showToast(R.string.load_failed_message_net);
		}
	}

	@Override
	public final void onLocationListener(LocationType type, double latitude,
			double longitude) {
		// Both branches register and request. On failure the coordinates are simply not set before
		// the request goes out.
		if (type == LocationType.Succeed) {
			mData.setmLatitude(latitude);
			mData.setmLongitude(longitude);
			mData.registerDataChangedListener(TravelAddRemarkListActivity.this);
			mData.requestData();
		} else {
			mData.registerDataChangedListener(TravelAddRemarkListActivity.this);
			mData.requestData();
		}
		// The listener is removed after the first callback, so one location result leads to one
		// data request.
		LocationUtil.getInstance().unregisterLocationListener(this);
	}

	@Override
	public final void DataStatusChanged(LvyouData.RequestTask requestTask, int status,
			int error) {
		// Callbacks that arrive while the activity is finishing are dropped so its views are not
		// touched.
		if (isFinishing()) {
			return;
		}
		showLoading(false);
		switch (status) {
		case LvyouData.DATA_SUCCESS:
			requestSceneSuccess();
			break;
		case LvyouData.DATA_NET_ERROR:
			// Error code 20485 on a network error shows the operation_no_maybe_gone text instead
			// of the generic failure message.
			if (20485 == error) {
				showLoadFailed(true, R.string.operation_no_maybe_gone);
			} else {
				showLoadFailed(true, R.string.load_failed_message);
			}
			break;
		// Any other status only hides the loading view.
		default:
			break;
		}
	}

	private void requestSceneSuccess() {
		List<SceneMaybeGone> items = mData.getmList();
		// A null or empty result hides the list and shows the empty-page tip.
		if (items == null || items.size() <= 0) {
			showLoadEmpty(R.string.maybe_gone_open_list_none);
		} else {
			mSceneList.setVisibility(View.VISIBLE);
			// With needShow false, the failure tip is only hidden and the resource id is ignored.
			showLoadFailed(false, R.string.load_failed_message);
			// Items are appended to whatever the adapter already holds, because it is not cleared
			// first.
			mAdapter.addAll(items);
			mAdapter.notifyDataSetChanged();
		}

	}

	private void showLoading(boolean isLoadData) {
		mFriendlyTipsLayout.showLoading(isLoadData);
	}

	private void showLoadEmpty(int resId) {
		mSceneList.setVisibility(View.GONE);
		mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
		mFriendlyTipsLayout.setText(resId);
	}

	private void showLoadFailed(boolean needShow, int resId) {
		if (needShow) {
			mSceneList.setVisibility(View.GONE);
			mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(resId);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
		// Unregistering before cancelling keeps a late DataStatusChanged from reaching a destroyed
		// activity.
		if (mData != null) {
			mData.unregisterDataChangedListener(this);
			mData.cancelCurrentTask();
		}
		// This is removed again here for the case where no location callback ever arrived.
		LocationUtil.getInstance().unregisterLocationListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.search_input:
			// The search result comes back to onActivityResult, which does not check the request
			// code.
			SearchActivity.startForResult(TravelAddRemarkListActivity.this, 3, 0);
			break;
		}

	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled. data must carry a PoiSugItem under data_key, because it is
		// dereferenced without a null check.
		if (resultCode == Activity.RESULT_OK) {
			PoiSug.PoiSugItem item = (PoiSug.PoiSugItem) data.getSerializableExtra("data_key");
			//搜索出来的景点
			if (1==item.type) {
				// Scene results open the review page by sid and layer. Every other type is treated
				// as a POI and opened by puid.
				SceneRemarkActivity.directToNewActivity(this, item.sid, item.sname, item.scene_layer);
			}
			// 搜索出来的poi
			else {
				SceneRemarkActivity.toActivityfromPoi(this, item.puid, item.sname, "2", "1");
			}
			// The screen finishes after handing off in either branch.
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null scene from an out-of-range position does nothing.
		SceneMaybeGone scene = (SceneMaybeGone) mAdapter.getItem(position);
		if (scene != null) {
			SceneRemarkActivity.directToNewActivity(this, scene.getSid(), scene.getName(),
					scene.getLayer());
			// The statistics event is logged before the screen finishes.
			StatisticsHelper.onEvent("comment_page",
					"\u4e2a\u4eba\u4e2d\u5fc3\u9875\u8fdb\u5165\u70b9\u8bc4\u5c55\u73b0\u91cf");
			finish();
		}

	}
}
