/*
 * Routes GetPictureAlbumTask's messages, on the thread that owns the fragment's handler, by their
 * what code: 0, 1 and 2 pass the response in obj to the cache, online and drafts-only handlers,
 * and 3 ends the task. Other codes are ignored. The codes must match the literals the task posts.
 */
package com.baidu.travel.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.travel.net.response.GetPictureAlbumListResponse;

class MessageHandler extends Handler {
	final TravelAlbumFragment fragment;

	MessageHandler(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case 0:// MSG_LOAD_CACHE_FINISH
			fragment.onLoadCacheFinish((GetPictureAlbumListResponse) msg.obj);
			break;
		case 1:// MSG_LOAD_ONLINE_FINISH
			fragment.onLoadOnlineFinish((GetPictureAlbumListResponse) msg.obj);
			break;
		case 2:// MSG_UPDATE_DRAFT_ONLY_FINISH
			fragment.onUpdateDraftOnlyFinish((GetPictureAlbumListResponse) msg.obj);
			break;
		case 3:// MSG_TASK_FINISH
			fragment.onTaskFinish();
			break;
		}
	}
}
