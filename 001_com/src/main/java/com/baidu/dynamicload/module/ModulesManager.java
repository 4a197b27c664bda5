/*
 * Decides at startup how plugin modules are prepared, then registers every module in the bundled
 * host description with DLPluginManager on a worker thread. On a first run, or when the bundled
 * host version is greater than the saved one, it deploys assets, loads the modules and saves the
 * host info. Otherwise it loads from the files already present and, on Wi-Fi, starts
 * ModulesUpdateService to look for updates. modulesLoaded is a static flag set once a loading pass
 * finishes.
 */
package com.baidu.dynamicload.module;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.dynamicload.model.HostInfo;
import com.baidu.dynamicload.model.ModuleInfo;
import com.baidu.dynamicload.utils.DLFileUtil;
import com.baidu.dynamicload.utils.DLVersionUtil;
import java.util.HashMap;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.utils.DLConfigs;

public class ModulesManager {

	/**
	 * Set to true on a worker thread at the end of loadModulesSync, and never reset by the code
	 * here.
	 */
	public static boolean modulesLoaded = false;

	private HostInfo hostInfo;

	Context context;
	DLVersionUtil versionUtil;
	private ModuleHelper moduleHelper;

	public ModulesManager(Context mContext) {
		this.context = mContext;
		versionUtil = new DLVersionUtil();
		moduleHelper = new ModuleHelper();
		DLConfigs.a(false);
	}

	public void startModules() {
		LogUtil.e("dynamicload", "ModulesManager start");
		try {
			// Reads the host info from assets on every start, and a null result skips loading
			// entirely.
			hostInfo = versionUtil.loadHostInfoFromAssets();
			if (hostInfo != null) {
				String hostLocal = versionUtil.getHostVersion();
				String hostRemote = hostInfo.version;
				LogUtil.e("dynamicload", "ModulesManager start  "
						+ versionUtil.hasHostVersion() + " - " + hostInfo
						+ " - " + !DLVersionUtil.isVersionGreater(hostRemote, hostLocal));
				/**
				 * no host version saved 当前host版本大于 之前的host版本
				 */
				if (!versionUtil.hasHostVersion()
						|| DLVersionUtil.isVersionGreater(hostRemote, hostLocal)) {
					loadModules(hostInfo); // find & load modules
				} else {
					loadModulesInBackground(hostInfo, context);
					if (NetworkUtils.isNetworkWifi()) {
						context.startService(new Intent(context,
								ModulesUpdateService.class));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs deployAssets before loading so the module files are in place, and saves the host info
	 * only after the whole pass.
	 */
	public void loadModules(final HostInfo hostInfo) {
		new Thread() {
			@Override
			public void run() {
				DLFileUtil.deployAssets();
				loadModulesSync(hostInfo, context);
				versionUtil.saveHostInfo(hostInfo);
			}

		}.start();

	}

	private void loadModulesInBackground(final HostInfo hostInfo,
			final Context context) {
		new Thread() {
			@Override
			public void run() {
				loadModulesSync(hostInfo, context);
			}
		}.start();
	}

	final void loadModulesSync(HostInfo hostInfo, Context context) {
		// Only logs when this runs on the main thread, then proceeds anyway.
		if (Thread.currentThread().getName()
				.equals(Looper.getMainLooper().getThread().getName())) {
			LogUtil.e("dynamicload", " load modules task running on a wrong thread ! ");
		}
		// Builds the map from the field this.hostInfo while the loop walks the parameter, and both
		// are the same object when reached from startModules.
		HashMap<String, ModuleInfo> remoteInfoMap = HostInfo
				.toModuleMap(this.hostInfo.modules);
		for (int i = 0; i < hostInfo.modules.size(); i++) {
			ModuleInfo info = hostInfo.modules.get(i);

			// Clears the version to empty when the plugin zip is missing, then copies the bundled
			// apk and sets the version from the map. If the copy throws, the empty version
			// remains.
			if (!moduleHelper.hasModule(info.moduleName)) {
				try {
					versionUtil.putVersion(info.moduleName, "");
					moduleHelper.copyApkFromAssets(info.moduleName);
					ModuleInfo remoteModulesInfo = remoteInfoMap
							.get(info.moduleName);
					if (remoteModulesInfo != null) {
						versionUtil.putVersion(remoteModulesInfo.moduleName,
								remoteModulesInfo.moduleVersion);
					}
					versionUtil.saveHostInfo(this.hostInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Gives an existing module a version only when none is recorded, so a version
				// written by an update is kept.
				if (TextUtils.isEmpty(versionUtil.getVersion(info.moduleName))) {
					versionUtil.putVersion(info.moduleName,
							info.moduleVersion);
				}
			}

			LogUtil.e("dynamicload", " load module " + info.moduleName);
			DLPluginManager dlPluginManager = DLPluginManager
					.getInstance(context);
			// Loads every listed module by info.zipPath, even one whose copy failed above.
			dlPluginManager.loadApk(info.zipPath);
		}
		modulesLoaded = true;
	}

}
