package com.baidu.utest.uarecord.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionUtil {
	
	/**
	 * a static way to get PackageManger object
	 */
	private static PackageManager mPm;
	
	/**
	 *  a static way to get Context object
	 */
	private static Context mContext; 
	
	private static String TAG = "uarecord.PermissionUtil";
	
	/**
	 * Must run before hasPermission; until then hasPermission logs an error and returns false.
	 */
	public static void init(Context context){
		mContext = context;
		mPm = context.getPackageManager();
		if(mPm == null){
			Log.e(TAG, "can't get packageManager");
		}
	}
	
	/*
	 * check whether application has permission
	 */
	public static boolean hasPermission(String permName){
		boolean result = false;
		if(mPm == null){
			Log.e(TAG, "can't get packageManager");
		}
		else{
			try{
				// Checks against this app's own package. A RuntimeException from the check is
				// logged and reported as not granted.
				if(mPm.checkPermission(permName, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED){
					result = true;
				}
			}
			catch(RuntimeException e){
				Log.e(TAG, "PermissionUtil#hasPermission failed.");
			}
		}
		return result;
	}
}
