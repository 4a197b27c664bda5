/*
 * Receives on its Handler the results that PictureAlbumHelper posts for
 * PictureAlbumImageDetailActivity and writes them into that activity. An album response fills the
 * activity's album and photo list, then drives its success or failure display. A picture update
 * response hides the loading tip, puts the new URL on the current photo and shows a toast.
 * Messages that arrive after the activity has begun finishing are dropped.
 */
package com.baidu.travel.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.travel.R;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;

import java.util.List;

class DataHandler extends Handler {
    final PictureAlbumImageDetailActivity activity;

    DataHandler(PictureAlbumImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Results that land while the screen is closing are ignored, so views of a finishing
        // activity are never touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            // album data response
            case PictureAlbumHelper.REQ_CODE_ALBUM:
                // Only a success with a non-null album and a non-null photo list counts. Every
                // other path falls through to onGetDataFailed with arg1, which treats 1 as the
                // case for a no-network toast.
                if (msg.arg1 == PictureAlbumHelper.MESSAGE_SUCCESS && msg.obj != null) {
                    // The album is stored before the photo check. A response without photos
                    // therefore still sets mPictureAlbum, and onGetDataFailed then keeps the
                    // current screen instead of showing the error layout.
                    activity.mPictureAlbum = (PictureAlbum) msg.obj;
                    final List<PAPhoto> datas = activity.mPictureAlbum.getPhotos();
                    if (datas != null) {
                        activity.setPhotoData(datas);
                        activity.onGetDataSuccess();
                        return;
                    }
                }
                activity.onGetDataFailed(msg.arg1);
                break;
            // picture update result
            case PictureAlbumHelper.REQ_CODE_UPDATE_PHOTO:
                activity.showLoading(false);
                if (msg.arg1 == PictureAlbumHelper.MESSAGE_SUCCESS) {
                    // On success obj carries the new photo URL, which updateUrl writes into the
                    // photo shown now.
                    final String url = (String) msg.obj;
                    activity.updateUrl(url);
                    DialogUtils.showToast(R.string.update_gallery_succeeded);
                } else {
                    DialogUtils.showToast(R.string.update_gallery_failed);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
