/*
 * Handles the "destination" action by reading an id and a name from the arguments and printing
 * them. It returns true without using the callback, and every other action goes to BasePlugin.
 */
package com.baidu.cordova.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @see #strikeHost
 * @see #startFetchData_
 * @see #loadNative
 */
public class ActionPlugin extends BasePlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean res = true;
		if ("destination".equals(action)) {
			String destinationId = args.optString(0);
			String destinationName = args.optString(1);
			System.out.println("action: "+action +"  args: "+args);
		} else {
			res = super.execute(action, args, callbackContext);
		}
		return res;

	}


}
