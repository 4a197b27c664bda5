/*
 * Stores strings for JavaScript through PreferenceUtil and returns them, keyed by the first
 * argument. SaveData writes the value and reports success. GetData reads the stored text and
 * returns it parsed as a JSON object.
 */
package com.baidu.cordova.plugins;

import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hybrid字符缓存
 *
 */
public class CachePlugin extends BasePlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean res = true;
		LogUtil.d(TAG, action + "  args: " + args);
		if ("SaveData".equals(action)) {
			// optString yields an empty string for a missing argument, so an absent key or value
			// is saved as "".
			String key = args.optString(0);
			String data = args.optString(1);

			PreferenceUtil pf = new PreferenceUtil();
			pf.putString (key, data);
			callbackContext.success();// 告知js执行成功
		} else if ("GetData".equals(action)) {
			String key = args.optString(0);
			PreferenceUtil pf = new PreferenceUtil();
			String data = pf.getString2(key);
			// new JSONObject throws JSONException when the stored text is not a JSON object, and
			// that exception leaves execute.
			callbackContext.success(new JSONObject(data));
			System.out.println("GetData result: " +data);

		} else {
			// Unknown actions report the error to JavaScript before the base class runs.
			callbackContext.error("操作失败");// 告知javascript执行失败，并在fail回调中返回info
			res = super.execute(action, args, callbackContext);
		}
		return res;
	}

}
