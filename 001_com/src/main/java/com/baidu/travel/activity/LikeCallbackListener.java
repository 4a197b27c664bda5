/*
 * Handles the answer to a like request sent from likePhoto. When the request did not succeed and
 * concerns the photo still on screen, the activity redraws that photo's description, counts and
 * like state from its stored data.
 */
package com.baidu.travel.activity;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.SafeUtils;

class LikeCallbackListener implements DataChangedListener {
    final PictureAlbumImageDetailActivity activity;

    LikeCallbackListener(PictureAlbumImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int result, int requestCode) {
        if (requestTask == null) {
            return;
        }
        // The request's puid is compared with the current photo, so a reply for a photo the user
        // has paged away from changes nothing.
        final String puid = activity.mImageDetailInfoData.getRequestPuid(requestTask);
        PAPhoto photo = activity.getCurrentPAPhoto();
        if (photo != null && SafeUtils.safeEquals(puid, photo.puid)
                && result != LvyouData.DATA_SUCCESS) {
            activity.updateImageInfo(photo);
        }
    }
}
