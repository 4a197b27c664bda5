package com.baidu.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.LogUtil;

public class ScreenOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    LogUtil.d("ScreenOnReceiver", "currentTime is: " + ImageUtils.correctCurrentTime());
	    
	}

}
