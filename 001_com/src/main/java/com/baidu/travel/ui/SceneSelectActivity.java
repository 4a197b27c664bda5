/*
 * Shows a list of scenes near the device's location and returns the one the user picks to the
 * caller as an activity result. onCreate reads the sid, name and show-city flag from the launching
 * intent. It then configures a GetLocalSceneData request with the current latitude and longitude
 * and starts it. The status listener fills SceneAdapter on success or shows a failure tip. With
 * show-city on, a search bar is shown and the launching city is put at the top of the list; a pick
 * from the search screen opens a remark screen instead of returning a result.
 */
package com.baidu.travel.ui;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.AnimTranslateActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.data.GetLocalSceneData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectActivity extends AnimTranslateActivity implements OnClickListener, OnItemClickListener {

	public static final String Id = "SceneSelectActivity";

	/**
	 * Extra key for the scene name; the scene id travels under the plain key "sid".
	 */
	public static final String INTENT_SNAME = "intent_sname";
	public static String INTENT_SHOW_CITY = "intent_show_city";
	
	private GetLocalSceneData mGetLocalSceneData;
	private SceneAdapter mAdapter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private ListView mSceneList;
	private View headView;
	private View mDivider;
	private RelativeLayout mSearchLayout;
	private TextView mSearchInput;
	private boolean mShowcity;
	private String mSid;
	private String mSname;
	/**
	 * Entry for the launching city, built only when show-city is on and both sid and name are
	 * non-empty.
	 */
	private SceneItem mCityLocalSceneListItem;
	/**
	 * Starts the screen without expecting a result. A null context makes this a no-op.
	 * addIntentFlag adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
	 * from a non-activity context.
	 */
	public static void gotoSceneSelectActivity(Context context, final String sid, final String sname, final boolean showCity,
			boolean addIntentFlag) {
		if (null == context) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, SceneSelectActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra(INTENT_SNAME, sname);
		intent.putExtra(INTENT_SHOW_CITY, showCity);
		if (addIntentFlag) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Same extras as the other overload, but the screen is started for a result under requestCode,
	 * so onItemClick's selection comes back to the caller.
	 */
	public static void gotoSceneSelectActivity(Activity context, int requestCode,final String sid, final String sname, final boolean showCity,
			boolean addIntentFlag) {
		if (null == context) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, SceneSelectActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra(INTENT_SNAME, sname);
		intent.putExtra(INTENT_SHOW_CITY, showCity);
		if (addIntentFlag) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_select);

		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tips_layout);
		
		mSceneList = (ListView) findViewById(R.id.scene_list);
		mDivider = findViewById(R.id.divider);
		mDivider.setVisibility(View.GONE);
		
		ImageButton img_btn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		img_btn_back.setOnClickListener(this);

		mSearchInput = (TextView) findViewById(R.id.search_input);
		mSearchInput.setOnClickListener(this);
		
		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		
		Intent intent = getIntent();
		if(intent != null){
			mSid = intent.getStringExtra("sid");
			mSname = intent.getStringExtra(INTENT_SNAME);
			// Show-city defaults to true when the extra is absent.
			mShowcity = intent.getBooleanExtra(INTENT_SHOW_CITY, true);
		}
        mGetLocalSceneData = new GetLocalSceneData(this, mSid);

        mGetLocalSceneData.setLatitude(LocationUtil.getInstance().getLatitude());
        mGetLocalSceneData.setLongitude(LocationUtil.getInstance().getLongitude());
        // Without the city view the query is narrowed to a search range of 30 * 1000L = 30000, in
        // whatever units GetLocalSceneData uses.
        if(mShowcity == false){
        	mGetLocalSceneData.setSearchRange(30 * 1000L);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        headView = inflater.inflate(R.layout.scene_select_headview, null);
        
        mAdapter = new SceneAdapter();
        mSceneList.setAdapter(mAdapter);
        mSceneList.setOnItemClickListener(this);
        if (mShowcity) {
        	if (!TextUtils.isEmpty(mSname) && !TextUtils.isEmpty(mSid)) {
        		mCityLocalSceneListItem = new SceneItem();
        		mCityLocalSceneListItem.sid = mSid;
        		mCityLocalSceneListItem.sname = mSname;
        	}
        	mSearchLayout.setVisibility(View.VISIBLE);
        } else {
        	mSearchLayout.setVisibility(View.GONE);
        }
        // The request runs only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
			showLoading(true);
			requestScene(0, 30);
			StatisticsHelper.onEvent(
					"V2_remark_ugc",
					"\u3010\u57ce\u5e02\u70b9\u8bc4\u9875\u3011\u57ce\u5e02\u70b9\u8bc4\u70b9\u8bc4\u6570");
		}
	}

	private DataChangedListener mDataChangedListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int oldStatus,
				int newStatus) {
			
			// Callbacks are ignored once the activity is finishing. Loading is hidden for every
			// status, but only success and network error change the content; other statuses leave
			// the screen as it was.
			if (isFinishing() == false) {
				showLoading(false);
				switch (oldStatus) {
				case LvyouData.DATA_SUCCESS:
					requestSceneSuccess();
					break;
				case LvyouData.DATA_NET_ERROR:
					requestSceneFailed();
					break;

				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Rebuilds the list from the loaded scenes; an empty or null list counts as a failure and
	 * shows a tip with a different message.
	 */
	final void requestSceneSuccess(){
		List<SceneItem> list = mGetLocalSceneData
				.getLocalSceneList();
		if (list != null && list.size() > 0) {
			// The adapter is detached so the header can be re-added, since older ListView versions
			// accept header views only before an adapter is set. Any existing header is removed
			// first so it is not added twice.
			mSceneList.setAdapter(null);
			mDivider.setVisibility(View.VISIBLE);
			mSceneList.setVisibility(View.VISIBLE);
			showLoadFailed(false, R.string.request_topscenelist_failed);
			if (mSceneList.getHeaderViewsCount() > 0) {
				mSceneList.removeHeaderView(headView);
			}
			mSceneList.addHeaderView(headView);
			// The launching city is put first unless the list already contains it, as judged by
			// SceneItem's equality.
			if (mShowcity && mCityLocalSceneListItem != null && !list.contains(mCityLocalSceneListItem)) {
				list.add(0, mCityLocalSceneListItem);
			}
			// addAll appends to whatever the adapter already holds.
			mAdapter.addAll(list);
			mSceneList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			showLoadFailed(true, 2131691401);
		}
	}
	
	final void requestSceneFailed(){
		showLoadFailed(true, R.string.request_topscenelist_failed);
	}

	private void requestScene(int city, int num) {
		// The listener is registered before the request starts so the status change reaches
		// mDataChangedListener.
		mGetLocalSceneData
				.registerDataChangedListener(mDataChangedListener);
		mGetLocalSceneData.requestData();

	}

	final void showLoading(final boolean show) {
		mFriendlyTipsLayout.showLoading(show);
	}

	private void showLoadFailed(boolean show, int resId) {
		if (show) {
			mDivider.setVisibility(View.GONE);
			mSceneList.setVisibility(View.GONE);
			mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
			mFriendlyTipsLayout.setText(resId);
		}else {
			// Hiding the tip does not restore the list; requestSceneSuccess makes the list and
			// divider visible itself.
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
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		UARecorderUtils.destroyUARecorder(this);
		// Cancels the running request and detaches the listener so no callback reaches the
		// destroyed activity.
		if (null != mGetLocalSceneData) {
			mGetLocalSceneData.cancelCurrentTask();
			mGetLocalSceneData.unregisterDataChangedListener(mDataChangedListener);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		StatisticsHelper.onEvent("V2_remark_uex",
				"\u3010\u57ce\u5e02\u70b9\u8bc4\u9875\u3011\u8fd4\u56de\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			StatisticsHelper.onEvent("V2_remark_uex",
					"\u3010\u57ce\u5e02\u70b9\u8bc4\u9875\u3011\u8fd4\u56de\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
			finish();
			break;
		case R.id.search_input:
			// Opens the search screen for a result with request code 4, scoped to the current sid.
			SearchActivity.startForResult(this, 4, mSid, 0);
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is read as a PoiSugItem under "data_key". Type 1 opens the scene remark
		// screen by sid, and any other type opens it from a POI by puid. Either way this screen
		// then closes without setting its own result.
		if(resultCode == Activity.RESULT_OK){
			PoiSugItem item = (PoiSugItem) data.getSerializableExtra("data_key");
			if(1 == item.type){
				SceneRemarkActivity.directToNewActivity(this, item.sid, item.sname, item.scene_layer);
			} else {
				SceneRemarkActivity.toActivityfromPoi(this, item.puid, item.sname, "2", "1");
			}
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used rather than the position because the position also counts the header
		// view. The header row's id is -1, for which getItem returns null, so a header click is
		// ignored.
		SceneItem item = (SceneItem) mAdapter.getItem((int)id);
		if(null != item){
			Intent intent = getIntent();
			// The chosen sid and name are written into the launching intent under "sid" and
			// "sname" and sent back as the result.
			intent.putExtra("sid", item.sid);
			intent.putExtra("sname", item.sname);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Holds the scene rows; items only accumulate through addAll, and each row id equals its
	 * position.
	 */
	static class SceneAdapter extends BaseAdapter{

		private ArrayList<SceneItem> mItems;
		private Context mContext;

		public SceneAdapter() {
			mItems = new ArrayList<SceneItem>();
			mContext = BaiduTravelApp.getContext();
		}

		public void addAll(List<SceneItem> collection) {
			if (null != collection) {
				mItems.addAll(collection);
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions, including -1, return null instead of throwing.
			if (position >= 0 && position < mItems.size()) {
				return mItems.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated once and then reused, and its ViewHolder tag saves a
			// findViewById lookup on every bind.
			if (null == convertView) {
				LayoutInflater inflate = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.scene_select_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.mSceneName = (TextView) convertView.findViewById(R.id.scene_name);
				convertView.setTag(holder);
	        }

			ViewHolder holder = (ViewHolder) convertView.getTag();
			SceneItem item = (SceneItem) getItem(position);
			holder.mSceneName.setText(item.sname);
	        return convertView;
		}
		
	}
	
	static class ViewHolder {
        public TextView mSceneName;
    }
}
