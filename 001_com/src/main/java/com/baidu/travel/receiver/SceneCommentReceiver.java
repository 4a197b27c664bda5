package com.baidu.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.travel.BaiduTravelApp;

/**
 * 
 * 景点评论添加/删除Receiver
 */
public abstract class SceneCommentReceiver extends BroadcastReceiver {

	public static final String ACTION_SCENE_COMMENT = "com.baidu.travel.action.scene.comment";

	public static final String KEY_SCENE_ID = "key_scene_id";

	public static final String KEY_TYPE_IS_COMMENT_DELETE = "key_type_is_comment_delete";

	/**
	 * 注册广播接收者
	 */
	public void register(Context context) {
		if (context != null) {
			IntentFilter filter = new IntentFilter(ACTION_SCENE_COMMENT);
			LocalBroadcastManager.getInstance(context).registerReceiver(this,
					filter);
		}
	}

	/**
	 * 取消广播接收者
	 */
	public void unRegister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	public static void sendCommentAddBroadcast(String sceneId) {
		Intent sceneIntent = new Intent();
		sceneIntent.setAction(SceneCommentReceiver.ACTION_SCENE_COMMENT);
		sceneIntent.putExtra(KEY_SCENE_ID, sceneId);
		sceneIntent.putExtra(KEY_TYPE_IS_COMMENT_DELETE, false);
		LocalBroadcastManager.getInstance(BaiduTravelApp.getContext())
				.sendBroadcast(sceneIntent);

	}

	public static void sendCommentDeleteBroadcast(String sceneId) {
		Intent sceneIntent = new Intent();
		sceneIntent.setAction(SceneCommentReceiver.ACTION_SCENE_COMMENT);
		sceneIntent.putExtra(KEY_SCENE_ID, sceneId);
		sceneIntent.putExtra(KEY_TYPE_IS_COMMENT_DELETE, true);
		LocalBroadcastManager.getInstance(BaiduTravelApp.getContext())
				.sendBroadcast(sceneIntent);

	}

}
