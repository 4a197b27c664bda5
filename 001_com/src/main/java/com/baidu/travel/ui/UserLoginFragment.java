/*
 * Shows the user-center page for a signed-out user. onCreateView inflates the layout and sends the
 * clicks of its eight entries to onClick, which opens the login or register flow, several activity
 * screens, settings for a result, or the message list. When the needReset argument is true, the
 * title bar and header height are reset through DiscoverAnimatorHelper, using the host's system
 * bar manager when the host is MainActivity. The UserCenterManager is fetched in
 * onActivityCreated, after the view already exists.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideDownloadedActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.OrderListActivity;
import com.baidu.travel.activity.TempPlanListActivity;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.activity.helper.SystemBarTintManager;
import com.baidu.travel.fragment.MessagePushFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.receiver.ChannelMessageReceiver;

public class UserLoginFragment extends Fragment implements View.OnClickListener{

	private UserCenterManager mCenterManager;
	
	/**
	 * Stores needReset in the argument bundle, which onCreateView reads with getArguments; a
	 * fragment built without this factory has no arguments to read.
	 */
	public static UserLoginFragment newInstance(boolean needReset) {
		UserLoginFragment fragment = new UserLoginFragment();
		Bundle args = new Bundle();
		args.putBoolean("needReset", needReset);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_user_no_login, null);
		boolean needReset = getArguments().getBoolean("needReset");
		layout.findViewById(R.id.login).setOnClickListener(this);
		layout.findViewById(R.id.user_regist).setOnClickListener(this);
		layout.findViewById(R.id.lv_account_historys).setOnClickListener(this);
		layout.findViewById(R.id.lv_order).setOnClickListener(this);
		layout.findViewById(R.id.lv_baidu_mall).setOnClickListener(this);
		layout.findViewById(R.id.loadmore_download_info).setOnClickListener(this);
		layout.findViewById(R.id.lv_messagepush).setOnClickListener(this);
		layout.findViewById(R.id.lv_settings).setOnClickListener(this);
		
		// Without a reset the header keeps its inflated size and title bar state.
		if (needReset) {
			DiscoverAnimatorHelper animatorHelper = new DiscoverAnimatorHelper(getActivity());
			SystemBarTintManager systemBarManager = null;
			// Any other host passes a null manager to the helper.
			if(getActivity() != null && getActivity() instanceof MainActivity) {
				systemBarManager = ((MainActivity)getActivity()).getSystemBarManager();
			}
			animatorHelper.setSystemBarTintManager(systemBarManager);
			animatorHelper.resetTitleBar(layout.findViewById(R.id.head_bar));
			animatorHelper.resetHeadContentHeight(layout.findViewById(R.id.head_bar_content));
		}
		
		
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetched once the activity exists; the login and register cases in onClick depend on it.
		mCenterManager = UserCenterManager.getInstance(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Clicks with no view or after the fragment has lost its activity are ignored, since every
		// branch needs the activity.
		if(v == null || getActivity() == null) return;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.login:
			mCenterManager.gotoLoginPage(getActivity());
			break;
		case R.id.user_regist:
			mCenterManager.gotoRegisterPage(getActivity());
			break;
		case R.id.lv_account_historys:
			TempPlanListActivity.startTempPlanListActivity(getActivity());
			break;
		case R.id.lv_order:
			OrderListActivity.startOrderListActivity(getActivity());
			break;
		case R.id.lv_baidu_mall:
			MallWebViewActivity.startActivity(getActivity());
			break;
		case R.id.loadmore_download_info:
			GuideDownloadedActivity.start(getActivity());
			break;
		case R.id.lv_settings:
			intent = new Intent(getActivity(), SettingsActivity.class);
			// Settings is the only entry started for a result, with request code 104.
			startActivityForResult(intent, 104);
			break;
		case R.id.lv_messagepush:
			MessagePushFragment.start(getActivity());
			// Opening the message list also resets the stored unread count to zero.
			ChannelMessageReceiver.setUnreadCount(getActivity(), 0);
			break;
		}
	}

}
