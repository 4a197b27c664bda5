/*
 * Walks the modules of the first HostInfo on a background thread and downloads each one that also
 * appears by name in the second HostInfo and whose listed version is greater than the one recorded
 * in DLVersionUtil. Each finished download is checked against the module's md5 and installed
 * through ModuleHelper. A successful install records the new version and sets the shared
 * initialized flag. onPostExecute saves localInfo only when that flag is set, and it always stops
 * the owning service.
 */
package com.baidu.dynamicload.module;

import android.app.Service;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.cordova.utils.CordovaFileUtil;
import com.baidu.dynamicload.model.HostInfo;
import com.baidu.dynamicload.model.ModuleInfo;
import com.baidu.dynamicload.utils.DLFileUtil;
import com.baidu.dynamicload.utils.DLVersionUtil;
import java.util.HashMap;
import com.baidu.travel.util.BaiduHelpUtil;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

public class ModulesDownloadTask extends AsyncTask {

	/**
	 * Serves both as the list walked for candidates and as the object saved afterwards, while
	 * remoteInfo is used only as a lookup by name.
	 */
	private HostInfo localInfo;
	private HostInfo remoteInfo;
	ModuleHelper moduleHelper;
	DLVersionUtil versionUtil;

	private Service service;

	public ModulesDownloadTask(Service service, HostInfo local, HostInfo remote,
			ModuleHelper moduleHelper, DLVersionUtil versionUtil) {
		this.localInfo = local;
		this.remoteInfo = remote;
		this.moduleHelper = moduleHelper;
		this.versionUtil = versionUtil;
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			ArrayList<ModuleInfo> localModules = localInfo.modules;
			// Looked up by moduleName below, so a module with no entry here is never downloaded.
			HashMap<String, ModuleInfo> remoteMap = HostInfo
					.toModuleMap(remoteInfo.modules);

			for(int i=0;i<localModules.size();i++){
				final ModuleInfo info = localModules.get(i);
				final ModuleInfo remoteModuleInfo = remoteMap.get(info.moduleName);
				// Skips entries without a name entirely, including the log line.
				if (!TextUtils.isEmpty(info.moduleName)) {
					LogUtil.e("dynamic_task", Thread.currentThread().getName() +" "+ " version local "
							+ versionUtil.getVersion(info.moduleName)
							+ " version remote  " + info.moduleVersion);
					// Requires both a remote entry and isVersionGreater to hold, so an equal or
					// lower listed version leaves the module alone.
					if(remoteModuleInfo != null && DLVersionUtil.isVersionGreater(info.moduleVersion, versionUtil.getVersion(info.moduleName))){
						moduleHelper.download(info.src, info.moduleName,
								new ModuleHelper.ModuleDownloadListener() {

									@Override
									public void onDownloading(long current,
											long total) {
										LogUtil.e("dynamic_task",
												"onDwonloading  " + current
														+ "  -- " + total);
									}

									@Override
									public void onDownloadSuccess() {
										LogUtil.e("dynamic_task","onDownloadSuccess: "+Thread.currentThread().getName());
										// Rebuilds the path with .zip always appended, which
										// matches download only when the name does not already end
										// in .zip or .apk.
										String filePath = DLFileUtil
												.getDownloadDir() + info.moduleName + ".zip";
										if (CordovaFileUtil
												.fileExists(filePath)) {
											String remoteMd5 = info.md5;
											String localMd5 = BaiduHelpUtil
													.getFileMd5(filePath);
											// Treats an empty computed md5 as a mismatch even when
											// info.md5 is also empty, so no install happens in
											// that case.
											if (!TextUtils.isEmpty(localMd5)
													&& localMd5
															.equals(remoteMd5)) {
												boolean b = moduleHelper
														.installModule(info.moduleName);
												// Records the version only after installModule
												// returns true, so a skipped install leaves the old
												// version in place for the next comparison.
												if(b){
													versionUtil
														.putVersion(
																info.moduleName,
																info.moduleVersion);												
													versionUtil.setInitialized(true);
												}
												LogUtil.e("dynamic_task","onDownloadSuccess: "+b);
											} else {
												LogUtil.e("dynamic_task",
														"onDownloadSuccess: md5 对比失败");
											}
										} else {
											LogUtil.e("dynamic_task",
													"onDownloadSuccess: 文件丢失");
										}
									}

									@Override
									public void onDownloadFailed() {
										LogUtil.e("dynamic_task","onDownloadFailed");
									}
								});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LogUtil.e("dynamic_task","onPostExecute: "+localInfo.json);
		// Checks the initialized flag, which this task sets only after a successful install.
		if(versionUtil.isInitialized()){
			versionUtil.saveHostInfo(localInfo);
		}
		// Runs whatever the outcome, so the service ends after every pass.
		service.stopSelf(); // success or failed
	}

}
