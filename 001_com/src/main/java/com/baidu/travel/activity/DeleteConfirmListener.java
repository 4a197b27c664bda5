package com.baidu.travel.activity;

import android.content.DialogInterface;

import com.baidu.travel.R;
import com.baidu.travel.model.PictureAlbum.PAPhoto;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PictureAlbumImageDetailActivity activity;

    final PAPhoto photo;

    final boolean lastOne;

    DeleteConfirmListener(PictureAlbumImageDetailActivity activity,
            PAPhoto photo, boolean lastOne) {
        this.activity = activity;
        this.photo = photo;
        this.lastOne = lastOne;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLoading(true, R.string.deleting_photo);
        activity.mDeleteTask = new DeletePictureTask(activity, photo,
                activity.mPtid, lastOne);
        activity.mDeleteTask.execute();
    }
}
