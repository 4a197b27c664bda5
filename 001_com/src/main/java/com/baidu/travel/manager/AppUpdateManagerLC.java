/*
 * A process-wide singleton that checks for a newer app build through AppUpdateData and offers it
 * in a dialog; confirming hands the AppUpdate to UpdateService. startCheck replaces any check in
 * flight. Its listener acts only while its own data object is still mUpdateData, so a result that
 * arrives after cancelCheck or a newer startCheck is ignored. cancelUpdate also dismisses a dialog
 * that is still showing.
 */
package com.baidu.travel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.travel.data.AppUpdateData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.AppUpdate;
import com.baidu.travel.service.UpdateService;
import com.baidu.travel.util.BaiduHelpUtil;
import com.baidu.travel.util.DialogUtils;

/**
 * 客户端升级：检查新版本，提示用户，确认后由 UpdateService 下载并安装
 */
public class AppUpdateManagerLC {

	private static AppUpdateManagerLC mInstance;

	private AppUpdateData mUpdateData;
	private DataChangedListener mListener;
	private AlertDialog mDialog;

	public static synchronized AppUpdateManagerLC getInstance() {
		if (mInstance == null) {
			mInstance = new AppUpdateManagerLC();
		}
		return mInstance;
	}

	/**
	 * @param auto 启动时的自动检查
	 */
	public void startCheck(final Context context, boolean auto) {
		// The previous request is cancelled and its listener detached before the new one becomes
		// current.
		cancelCheck();
		final AppUpdateData data = new AppUpdateData(context);
		mListener = new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int status, int errorCode) {
				// The comparison with mUpdateData drops a late result from a check that was
				// replaced or cancelled.
				if (status == LvyouData.DATA_SUCCESS && data == mUpdateData) {
					AppUpdate update = data.getmAppUpdate();
					if (hasNewVersion(context, update)) {
						showUpdateDialog(context, update);
					}
				}
			}
		};
		// Set before requestData, so a result delivered at once already matches.
		mUpdateData = data;
		data.registerDataChangedListener(mListener);
		data.requestData();
	}

	public void cancelUpdate() {
		cancelCheck();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void cancelCheck() {
		if (mUpdateData != null) {
			mUpdateData.cancelCurrentTask();
			mUpdateData.unregisterDataChangedListener(mListener);
			mUpdateData = null;
		}
	}

	static boolean hasNewVersion(Context context, AppUpdate update) {
		// Without a download URL there is nothing to install, so no update is offered.
		if (update == null || TextUtils.isEmpty(update.download_url)) {
			return false;
		}
		try {
			// Example: new_version_code "57" against an installed 56 offers the update. A null or
			// non-numeric code throws and counts as no update.
			return Integer.parseInt(update.new_version_code) > BaiduHelpUtil.getVersionCode(context);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void showUpdateDialog(final Context context, final AppUpdate update) {
		// The dialog needs a live activity; a non-activity context or a finishing activity shows
		// nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Replaced by the server's title when update.update has a non-empty one.
		String title = "发现新版本 " + update.new_version_name;
		String info = null;
		if (update.update != null) {
			if (!TextUtils.isEmpty(update.update.title)) {
				title = update.update.title;
			}
			info = update.update.info;
		}
		mDialog = DialogUtils.getQueryDialog(context, title, info, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UpdateService.startDownloadService(context, update);
			}
		}, null, true);
		mDialog.show();
	}
}
