package com.baidu.travel.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.activity.MainAdvertiseActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PushMessageData;
import com.baidu.travel.manager.ChannelMessageHelper;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.util.SafeUtils;
import com.baidu.utest.uarecord.local.Log;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *        接收其他渠道的消息推送
 */
public class MessageDispatcher extends BroadcastReceiver {
	private Context context;
	private Bundle extras;

	LvyouData.DataChangedListener dataListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask req, int status,
				int errorCode) {
			if (status == LvyouData.DATA_SUCCESS) {
				String data = req.getData();
				if (!SafeUtils.safeStringEmpty(data)) {
					ChannelMessage message = ChannelMessage.parseMessage(data);
					if (message != null) {
						dispatchMessage(message);
					}
				}
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent != null
				&& "com.baidu.travel.message.dispatch".equals(intent
						.getAction())) {
			if (intent.getExtras() != null) {
				extras = intent.getExtras();
				setUnreadCount(context, 0);
				dispatchFromBundle(context, extras);
			}
		}
	}

	private void dispatchMessage(ChannelMessage message) {
		if (extras != null) {
			extras.putSerializable("intent_msg",
					message);
			if (isAppRunningForeground(context)){
				ChannelMessageHelper.startAgreementActivity(context, extras, true);
			}else{
				context.startActivity(new Intent(context,
						MainAdvertiseActivity.class).putExtras(extras)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	private void dispatchFromBundle(Context context, Bundle extras) {
		if (extras != null) {
			try {
				Serializable obj = extras.getSerializable("intent_msg");
				if (obj != null && obj instanceof ChannelMessage) {
					ChannelMessage message = (ChannelMessage) obj;
					if (SafeUtils.safeStringEmpty(message.mp_id)) {
						dispatchMessage(message);
					} else {
						PushMessageData data = new PushMessageData(context);
						data.setMpId(message.mp_id);
						data.setTag(message.tag);
						data.registerDataChangedListener(dataListener);
						data.forceRequest(1);
					}
				}
			} catch (Exception e) {
				Log.e("MessageDispatcher", e.getMessage());
			}

		}
	}

	private void setUnreadCount(Context context, int count) {
		PreferenceHelper.setInt(context,
				"message_unread_count", count);
	}
	
    /**
     * 判断当前程序是否有正在运行的任务
     */
	private boolean isAppRunningForeground(Context context) {
		boolean isAppRunningForeground = false;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = am.getRunningTasks(10);

			for (int i = 0; i < taskList.size(); i++) {
				RunningTaskInfo task = taskList.get(i);
				if (task.baseActivity != null) {
					String pakageNmae = task.baseActivity.getPackageName();
					if (pakageNmae != null
							&& pakageNmae.compareTo("com.baidu.travel") == 0) {
						isAppRunningForeground = true;
						if (task.topActivity != null) {
							String activityName = task.topActivity
									.getClassName();
						} else {
							String activityName = task.baseActivity
									.getClassName();
						}
						return true;
					}
				}
			}

			return isAppRunningForeground;
		} catch (SecurityException e) {
			e.printStackTrace();
			return isAppRunningForeground;
		}
	}
}
