/*
 * Receives two kinds of broadcast from the push service. A bind answer is passed to
 * ChannelMessageManager as success or failure. A message is parsed, counted in preferences and
 * posted as its own notification, whose tap is a broadcast to MessageDispatcher carrying the
 * parsed message. getUnreadCount and setUnreadCount are public so other code can read and clear
 * the same count.
 */
package com.baidu.travel.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.manager.ChannelMessageManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.ChannelMessage;

import org.json.JSONObject;

/**
 * 推送消息：未读数加一，并在通知栏提示；点击通知交给 MessageDispatcher 打开对应页面。
 * 推送服务的绑定结果（method_bind）交给 ChannelMessageManager
 */
public class ChannelMessageReceiver extends BroadcastReceiver {
	/** 推送消息内容（JSON） */
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * The preference key shared by getUnreadCount and setUnreadCount.
	 */
	private static final String KEY_UNREAD_COUNT = "message_unread_count";
	private static final String CHANNEL_ID = "push";

	public static int getUnreadCount(Context context) {
		return PreferenceHelper.getInt(context, KEY_UNREAD_COUNT, 0);
	}

	public static void setUnreadCount(Context context, int count) {
		PreferenceHelper.setInt(context, KEY_UNREAD_COUNT, count);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The bind answer is checked first; a null intent skips it and then stops at the
		// empty-content check below.
		if (intent != null && "method_bind".equals(intent.getStringExtra("method"))) {
			// the push service's answer to startWork: an error code, and the ids in its JSON content
			JSONObject bind = JsonHelper.parseJsonObject(intent.getStringExtra("content"));
			// Success needs an error code of exactly 0 and content that parses; a missing code
			// defaults to -1 and counts as a failure.
			if (intent.getIntExtra("error_code", -1) == 0 && bind != null) {
				ChannelMessageManager.getInstance(context).handleBinded(bind.optString("channel_id"), bind.optString("user_id"));
			} else {
				ChannelMessageManager.getInstance(context).handleBindFailed();
			}
			return;
		}
		String content = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		ChannelMessage message = ChannelMessage.parseMessage(content);
		// A message that does not parse is neither counted nor shown.
		if (message == null) {
			return;
		}
		// The count is raised before the notification is built, so it grows even when posting
		// fails.
		setUnreadCount(context, getUnreadCount(context) + 1);

		Intent dispatch = new Intent("com.baidu.travel.message.dispatch")
				.setClass(context, MessageDispatcher.class)
				.putExtra("intent_msg", message);
		// The current time cut to an int is both the request code and the notification id, so each
		// message gets its own PendingIntent and notification instead of replacing the last one.
		// Two messages in the same millisecond would share both.
		int id = (int) System.currentTimeMillis();
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
		// FLAG_UPDATE_CURRENT puts this message into an intent that already has the same request
		// code.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, dispatch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later needs a channel; creating a channel that already exists does not
		// reset it, so doing it for every message is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// An empty title falls back to the app label, and auto-cancel removes the notification
		// once tapped.
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(TextUtils.isEmpty(message.title)
						? context.getApplicationInfo().loadLabel(context.getPackageManager()) : message.title)
				.setContentText(message.content)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
