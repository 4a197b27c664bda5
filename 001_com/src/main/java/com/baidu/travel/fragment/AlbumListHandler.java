/*
 * Passes the results of the background album load to the fragment on this handler's thread. A
 * `what` of 0, 1 or 2 carries a merged `GetPictureAlbumListResponse` for the cache, online or
 * draft-only callback, and 3 marks the end of a run.
 */
package com.baidu.travel.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.travel.net.response.GetPictureAlbumListResponse;

class AlbumListHandler extends Handler {
    final TravelAlbumCreateFragment fragment;

    AlbumListHandler(TravelAlbumCreateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message message) {
        if (message == null)
            return;
        // Any code other than 0–3 is ignored. The cast of `obj` is unchecked, so senders must put
        // a response or null there.
        switch (message.what) {
            case 0: // cache loaded
                fragment.onLoadCacheFinish((GetPictureAlbumListResponse) message.obj);
                break;
            case 1: // online data loaded
                fragment.onLoadOnlineFinish((GetPictureAlbumListResponse) message.obj);
                break;
            case 2: // drafts updated
                fragment.onUpdateDraftOnlyFinish((GetPictureAlbumListResponse) message.obj);
                break;
            case 3: // task finished
                fragment.onTaskFinish();
                break;
        }
    }
}
