/*
 * Collects name, package name, version code and version name for each installed non-system app
 * into a map keyed by package name. Code reaches it through a lazily created shared instance.
 * isInAppList rescans the installed packages on every call and then looks up the package.
 * compareCurrApp and formatMe only read the map, so they see only what an earlier isInAppList call
 * loaded.
 */
package com.baidu.utest.uarecord.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInfoCollector {
	private Context mContext; 
	/**
	 * Created on the first getInstance call and kept for the life of the process, along with the
	 * context it was given.
	 */
	private static AppInfoCollector mAppInfoCollector = null;
	
	/**
	 * 存储第三方安装App的信息，key 为包名, value 为该包的信息
	 */
	private HashMap<String, HashMap<String, String>> mAppInfoMap;
	
	/**
	 * After the first call, the context argument is ignored and the instance built with the first
	 * context is returned.
	 */
	public static AppInfoCollector getInstance(Context context) {
		if(mAppInfoCollector == null) {
			mAppInfoCollector = new AppInfoCollector(context);
		}
		
		return mAppInfoCollector;
	}
	
	public AppInfoCollector(Context context) {
		mContext = context;
		//收集每个包的信息， 存储为hashMap, key is packageName, value is HashMap<String, String>
		
		mAppInfoMap = new HashMap<String, HashMap<String, String>>();
	}
	
	/**
	 * 判断给定包名的包是否在包列表中，即是否存在App中
	 * @param packageName
	 * @return	true表示存在App中
	 */
	public boolean isInAppList(String packageName) {
		// Each scan adds or overwrites entries but never removes them, so a package seen in an
		// earlier scan still returns true after it is uninstalled.
		collectInfo();
		return mAppInfoMap.containsKey(packageName);
	}
	
	/**
	 * 比较推送的版本号与本地版本号
	 * @return 1001表示本地无此包，1表示推送版本更新，0表示相同，-1表示推送版本更旧
	 */
	public int compareCurrApp(String packageName, String currAppVC) {
		int ret;
		// There is no rescan here, so before any isInAppList call the map is empty and every
		// package gives 1001.
		if(!mAppInfoMap.containsKey(packageName)){
			ret = 1001;
		}
		else {
			// Both values must be decimal integers or parseInt throws; for example, local "12" and
			// pushed "15" give 1.
			int localVC = Integer.parseInt(mAppInfoMap.get(packageName).get("appVC"));
			int recVC = Integer.parseInt(currAppVC);
			Log.d("UTEST", "push appVC is: " + currAppVC + "<-->local appVC is: " + localVC);
			if(recVC > localVC){
				ret = 1;
			}
			else if(recVC == localVC){
				ret = 0;
			}
			else {
				ret = -1;
			}
		}
		return ret;
	}
	
	/**
	 * Builds one string per package: the package name on its own line, then each stored value
	 * prefixed by four spaces, then a newline. The order follows HashMap iteration, so it is not
	 * fixed.
	 */
	public ArrayList<String> formatMe() {
		ArrayList<String> formatedInfo = new ArrayList<String>();
		//获取mAppInfoMap的key,即包名，获取value,其是HashMap类型，获取包的特定信息
		for(String packageName : mAppInfoMap.keySet()){
			HashMap<String, String> appInfo = mAppInfoMap.get(packageName);
			String formatedInfoStr = "";
			formatedInfoStr += packageName + "\n";
			for(String key : appInfo.keySet()){
				String value = appInfo.get(key);
				formatedInfoStr = formatedInfoStr + "    " + value;
			}
			formatedInfoStr += "\n";
			formatedInfo.add(formatedInfoStr);
		}
		return formatedInfo;
	}
	
	private void collectInfo() {
		List<PackageInfo> packageInfoList = mContext.getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			//只存储第三方安装的App的信息
			boolean isAppByUser = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
			if(isAppByUser) {
				HashMap<String, String> appInfo = new HashMap<String, String>();
				appInfo.put("appName", packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
				appInfo.put("packageName", packageInfo.packageName);
				// The version code is stored as a decimal string, which compareCurrApp parses back
				// to an int.
				appInfo.put("appVC", packageInfo.versionCode + "");
				appInfo.put("appVN", packageInfo.versionName);
				mAppInfoMap.put(packageInfo.packageName, appInfo);
			}
		}
	}
}
