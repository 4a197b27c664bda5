/*
 * Shows a live broadcast's text detail by hosting LiveTextDetailFragment and fetching the data for
 * it. onCreate adds the fragment with the sid and starts a LiveDetailData request. When the
 * request reports back, the fragment receives the new model, or on failure the last stored one.
 * Activity results are passed on to every fragment in the manager.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.travel.R;
import com.baidu.travel.data.LiveDetailData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.fragment.LiveTextDetailFragment;
import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.trace.PerformanceTest;

import java.util.List;

/**
 * 直播详情纯文本版. 
 *
 */
public class LiveTextDetailActivity extends BaseActivity implements DataChangedListener {

	Fragment mFragment;
	private String mSid;
	private LiveDetailData mDataRequest;
	private LiveDetailModel mData;
	
	/**
	 * The type is stored as a string extra, so 2 becomes "2", matching the string LiveDetailData
	 * takes.
	 */
	public static void startActivity(Activity at, String sid, int type) {
		Intent intent = new Intent(at, LiveTextDetailActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("type", "" + type);
		at.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerformanceTest.start("LiveBroadcastDetailActivity");
		boolean ret = setupContentView(R.layout.activity_live_broadcast_detail);
		// If the layout cannot be set up, the activity closes before any fragment or request is
		// created.
		if (!ret) {
			finish();
			return;
		}
		mSid = getIntent().getStringExtra("sid");
		String type = getIntent().getStringExtra("type");
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		mFragment = new LiveTextDetailFragment();
		Bundle args = new Bundle();
		args.putString("sid", mSid);
		mFragment.setArguments(args);
		ts.replace(R.id.content, mFragment);
		// commitAllowingStateLoss lets the commit go through even after state has been saved.
		ts.commitAllowingStateLoss();
		mDataRequest = new LiveDetailData(this, mSid, type);
		mDataRequest.registerDataChangedListener(this);
		mDataRequest.requestData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDataRequest != null) {
			mDataRequest.unregisterDataChangedListener(this);
			mDataRequest.cancelCurrentTask();
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int errorNo, int reason) {
		// The fragment is updated on every callback. On failure, mData keeps its earlier value,
		// which is null if no fetch has succeeded, and the timing started in onCreate stops here.
		if (task != null && errorNo == LvyouData.DATA_SUCCESS) {
			mData = mDataRequest.getData();
		}
		((LiveTextDetailFragment)mFragment).initDataShow(mData, mSid);
		PerformanceTest.stop("LiveBroadcastDetailActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are handed by hand to each fragment so the hosted fragments see every result.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		
		if(fragments != null){
			for(Fragment fragment : fragments){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
}
