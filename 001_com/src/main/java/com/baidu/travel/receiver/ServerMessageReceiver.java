package com.baidu.travel.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.activity.MyMessageActivity;
import com.baidu.travel.util.LogUtil;

/**
 * 接收从服务器端推过来的消息
 * 
 * 
 */
public class ServerMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("ServerMessageReceiver", "onReceive");
        if (context == null || intent == null) {
            return;
        }
        int from = intent.getIntExtra("from", -1);
        MyMessageActivity.start(context, from != 1, true);
        cancelNotification(context, from);
    }

    public static void cancelNotification(Context context, int from) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (from == 1 || from == 2) {
            notificationManager.cancel(from);
        }
    }
}
