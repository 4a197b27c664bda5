/*
 * Shows the app's settings screen and routes taps on its entries to other screens or to dialogs.
 * onViewCreated binds the views and listeners through init and then fills the status texts through
 * initValue. onResume runs initValue again, so values changed on other settings screens appear
 * when the user returns. The push dialog edits the bit flags in mPushingFlag through
 * mDialogListener, and only its positive button writes them to preferences. The log-out entry asks
 * for confirmation and logs out, then posts MSG_LOGIN_STATE_CHECKED so mHandler re-reads the
 * account state and sets the button's enabled state.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.manager.ChannelMessageManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.ui.AboutNewActivity;
import com.baidu.travel.ui.AppRecommendActivity;
import com.baidu.travel.ui.DownloadSDCardSettingsActivity;
import com.baidu.travel.ui.FeedbackActivity;
import com.baidu.travel.ui.JourneyStragySettingActivity;
import com.baidu.travel.ui.PictureUploadSettingsActivity;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StorageCardUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

	public static final String Id = "SettingsActivity";
	protected static final String TAG = Id;
	/**
	 * Channel ids for which init hides the recommended-apps button and its dot, matched against
	 * DeviceInfo.getChannel().
	 */
	private static final String[] CHANNEL_NO_RECOMMEND_APP = { "1316a", "1072a", "1415b","1086v" };

	/**
	 * The what code of the only message mHandler handles; it is sent from onResume and after a
	 * logout to refresh the log-out button.
	 */
	private static final int MSG_LOGIN_STATE_CHECKED = 1;

	private Button mBtnJourneyStragy;
	private TextView mJourneyStragyText;
	private Button mBtnPush;
	private Button mBtnPictureUpload;
	private Button mBtnDownloadSDCard;
	private Button mBtnRecommendApps;
	private Button mBtnFeedback;
	private Button mBtnAbout;
	Button mBtnLogoff;
	private View mBtnBack;
	private TextView mPictureUploadCondTextView;
	private View mDownloadSDCardArea;
	private TextView mDownloadSDCardCondTextView;

	/**
	 * Push options kept as bits: bit 1 is the first dialog item and bit 8 the second. Other bits
	 * stay as loaded from the "pushingtag" preference, because the listeners only set or clear
	 * these two.
	 */
	int mPushingFlag;

	/**
	 * Labels and checked states of the push dialog, both of length 2 and aligned by index;
	 * configPushing refills mMenuCheckings from mPushingFlag before each show.
	 */
	private String[] mMenuItemTexts;
	private boolean[] mMenuCheckings;
	
	public static SettingsFragment getInstance() {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here rather than in field initializers because getString needs the fragment
		// attached to a context, which is not yet true at construction.
		mMenuItemTexts = new String[] { getString(R.string.setting_content_msg_content),
				getString(R.string.setting_content_msg_phototag) };
		mMenuCheckings = new boolean[2];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run first, since initValue writes into the text views that init looks up.
		init(view);
		initValue();
	}

	private void initValue() {
		// Reloaded on each initValue call, so an in-memory flag changed by dialog toggles but
		// never saved is replaced by the stored value on the next resume.
		mPushingFlag = PreferenceHelper.getInt(getActivity(), "pushingtag");
		// Defaults to 1 (Wi-Fi only), 2 is any network. Values other than 1 or 2 leave the text as the layout set it.
		int cond = PreferenceHelper.getInt(getActivity(), "picture_upload_condition", 1);
		
		if (cond == 2) {
			mPictureUploadCondTextView.setText(R.string.setting_picture_upload_cond_all);
		} else if (cond == 1) {
			mPictureUploadCondTextView.setText(R.string.setting_picture_upload_cond_wifi_only);
		}
		
		// 存储卡下载设置只有在有两张卡的情况才可设置
		ArrayList<String> sdCardList = StorageCardUtils.getStorageCardList();
		// A null list or a single card hides the whole download-location area, and its description
		// text is then never set.
		if (sdCardList != null && sdCardList.size() > 1) {
			// 根据现在下载存储开关，更改文案
			boolean isInternal = StorageCardUtils.isInternalSDCardSet(getActivity());
			if (isInternal) {
				mDownloadSDCardCondTextView.setText(R.string.setting_download_sdcard_desc1);
			} else {
				mDownloadSDCardCondTextView.setText(R.string.setting_download_sdcard_desc2);
			}
		} else {
			mDownloadSDCardArea.setVisibility(View.GONE);
		}
		
		//行程头图设置
		int stragy = PreferenceHelper.getInt(getActivity(), "key_journey_img_stragy", 0);
		switch (stragy) {
			case -1:
				mJourneyStragyText.setText(R.string.journey_setting_no);
				break;
			case 0:
				mJourneyStragyText.setText(R.string.journey_setting_auto);
				break;
			case 1:
				mJourneyStragyText.setText(R.string.journey_setting_map);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the log-out button from hasAccount(), since the account may have changed while
		// another screen was shown.
		mHandler.sendEmptyMessage(MSG_LOGIN_STATE_CHECKED);
		initValue();
	}

	@Override
	public void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(getActivity());
	}

	private void init(View view) {
		mBtnPush = (Button) view.findViewById(R.id.push);
		mBtnPush.setOnClickListener(mButtonListener);
		
		mBtnLogoff = (Button) view.findViewById(R.id.btnLogout);
		mBtnLogoff.setOnClickListener(mButtonListener);
		// The first state comes from isLogin(); the message sent in onResume then overrides it
		// with hasAccount().
		mBtnLogoff.setEnabled(UserCenterManager.getInstance(getActivity()).isLogin());

		mBtnFeedback = (Button) view.findViewById(R.id.btnFeedback);
		mBtnFeedback.setOnClickListener(mButtonListener);
		mBtnFeedback.setEnabled(true);
		mBtnAbout = (Button) view.findViewById(R.id.btnAbout);
		mBtnAbout.setOnClickListener(mButtonListener);
		mBtnRecommendApps = (Button) view.findViewById(R.id.btnRecommendApps);
		mBtnRecommendApps.setOnClickListener(mButtonListener);

		mBtnPictureUpload = (Button) view.findViewById(R.id.btnPictureUpload);
		mBtnPictureUpload.setOnClickListener(mButtonListener);
		mPictureUploadCondTextView = (TextView) view.findViewById(R.id.picture_upload_cond);
		
		mDownloadSDCardArea = view.findViewById(R.id.download_sdcard_controller);
		mBtnDownloadSDCard = (Button) view.findViewById(R.id.btnDownloadSDCard);
		mBtnDownloadSDCard.setOnClickListener(mButtonListener);
		mDownloadSDCardCondTextView = (TextView) view.findViewById(R.id.download_sdcard_cond);
		
		mBtnJourneyStragy = (Button) view.findViewById(R.id.btnJourneyStragy);
		mJourneyStragyText = (TextView) view.findViewById(R.id.journey_stragy_text);
		mBtnJourneyStragy.setOnClickListener(mButtonListener);
		View dotView = view.findViewById(R.id.dot_download_recommendapps);

		// For a listed channel the button and its dot view are hidden together.
		boolean removeRecommend = ArrayUtil.contains(CHANNEL_NO_RECOMMEND_APP, DeviceInfo.getChannel());
		if (removeRecommend) {
			mBtnRecommendApps.setVisibility(View.GONE);
			dotView.setVisibility(View.GONE);
		}

		mBtnBack = view.findViewById(R.id.btnTitleBack);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(mButtonListener);

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the button update runs on
	 * a later turn of that thread's message loop.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_STATE_CHECKED:
				LogUtil.d(TAG, "handleMessage : MSG_LOGIN_STATE_CHECKED : "
						+ "UniversalLoginHelper.getInstance(SettingsActivity.this).hasAccount() : "
						+ UserCenterManager.getInstance(getActivity()).hasAccount());
				mBtnLogoff.setEnabled(UserCenterManager.getInstance(getActivity()).hasAccount());
				break;
			}
		}
	};

	private View.OnClickListener mButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.push:
				configPushing();
				break;
			case R.id.btnLogout:
				logOff();
				// RESULT_OK is set at tap time, independently of the user's answer in the
				// confirmation dialog that logOff shows.
				getActivity().setResult(Activity.RESULT_OK);
				break;
			case R.id.btnAbout:
				startActivity(AboutNewActivity.class, null);
				break;
			case R.id.btnFeedback:
				startActivity(FeedbackActivity.class, null);
				break;
			case R.id.btnRecommendApps:
				startActivity(AppRecommendActivity.class, null);
				break;
			case R.id.btnPictureUpload:
				startActivity(PictureUploadSettingsActivity.class, null);
				break;
			case R.id.btnDownloadSDCard:
				startActivity(DownloadSDCardSettingsActivity.class, null);
				break;
			case R.id.btnJourneyStragy:
				startActivity(JourneyStragySettingActivity.class, null);
				break;
			case R.id.btnTitleBack:
				// Finishes the host only while attached; getActivity() returns null after detach.
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			}
		}
	};
	
	/**
	 * Builds the confirmation text, naming the account when UserCenterManager returns a non-empty
	 * user name. It then shows a dialog whose positive button calls doLogoff and whose negative
	 * button does nothing.
	 */
	final void logOff() {
    	StringBuilder sb = new StringBuilder();

        String accountName = UserCenterManager.getUserName(getActivity());

        if (StringUtils.isEmpty(accountName)) {
            sb.append(getString(R.string.logoff_warning));
        } else {
            sb.append(getString(R.string.logoff_from_account_warning, accountName));
        }
        
        Dialog dialog = DialogUtils.getQueryDialog(getActivity(), sb.toString(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	doLogoff();
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, true);
        dialog.show();
    }
	
	
	final void doLogoff() {
        UserCenterManager.getInstance(getActivity()).doLogout();
        // Posting the message makes mHandler re-read hasAccount() and set the log-out button's
        // enabled state after the logout.
        mHandler.sendEmptyMessage(MSG_LOGIN_STATE_CHECKED);
        DialogUtils.showToast("已退出账号");
    }

	/**
	 * Sets or clears one bit as each item is toggled: item 0 is bit 1 and item 1 is bit 8. For
	 * example, with mPushingFlag 9, unchecking item 0 gives 9 & ~1 = 8, and checking it again
	 * gives 8 | 1 = 9. Changes stay in memory until the positive button saves them.
	 */
	private DialogInterface.OnMultiChoiceClickListener mDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			switch (which) {
			case 0:
				mPushingFlag = isChecked ? (mPushingFlag | 1)
						: (mPushingFlag & ~1);
				break;
			case 1:
				mPushingFlag = isChecked ? (mPushingFlag | 8)
						: (mPushingFlag & ~8);
				break;
			}
		}
	};

	/**
	 * Turns the bits into checkbox states; for example, mPushingFlag 8 gives {false, true}.
	 */
	final void configPushing() {
		if ((mPushingFlag & 1) != 0) {
			mMenuCheckings[0] = true;
		} else {
			mMenuCheckings[0] = false;
		}
		if ((mPushingFlag & 8) != 0) {
			mMenuCheckings[1] = true;
		} else {
			mMenuCheckings[1] = false;
		}
		final String message = getString(R.string.setting_dialog_choice_pushing);
		Dialog checkDialog = DialogUtils.getCheckableDialog(getActivity(), message, mMenuItemTexts, mMenuCheckings,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.d(TAG, "+++configPushing,mPushingFlag:" + mPushingFlag);
						// Saves the whole flag, then tells ChannelMessageManager whether bit 1 is
						// set; bit 8 is only stored.
						PreferenceHelper.setInt(getActivity(), "pushingtag", mPushingFlag);
						ChannelMessageManager.getInstance(getActivity()).onConfigChanged(
								(mPushingFlag & 1) != 0);
					}
				}, mDialogListener);
		checkDialog.show();
	}

	/**
	 * Overload that takes a target class instead of an Intent; a null bundle adds no extras.
	 */
	protected void startActivity(Class<?> targetClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), targetClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
