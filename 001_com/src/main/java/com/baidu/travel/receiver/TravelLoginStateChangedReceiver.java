/*
 * Pairs a static sender with a receiver for the login-state-changed broadcast. Any component calls
 * notifyLoginStateChanged, and each delivery of that broadcast makes UserManager refresh its login
 * state.
 */
package com.baidu.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.util.Logger;
import com.baidu.travel.manager.UserManager;

public class TravelLoginStateChangedReceiver extends BroadcastReceiver{

    public static void notifyLoginStateChanged(Context context) {
    	Logger.info("TravelLoginStateChangedReceiver", "sendBroadcast");
        // With a null context nothing is sent and the call returns quietly.
        if (context != null) {
            Intent intent = new Intent("com.baidu.travel.LoginStateChanged");
            context.sendBroadcast(intent);
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("TravelLoginStateChangedReceiver", "onReceive");
		if(context!=null && intent!=null)
		{
			UserManager.getInstance(context).refreshLoginState();
		}
	}

}
