/*
 * Confirms a deletion, and whether the adapter field is null decides which of two jobs it does.
 * Each constructor leaves the fields of the other job null or false. List mode edits MyAdapter's
 * collections at once on the main thread. Photo mode hands the work to a DeletePictureTask and
 * stores it on the activity.
 */
package com.baidu.travel.activity;

import android.content.DialogInterface;

import com.baidu.travel.R;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;

/**
 * OK button of a delete dialog: deletes a photo of an album (made with the activity) or removes a
 * destination from MyAdapter's list (made with the adapter).
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PictureAlbumImageDetailActivity activity;

    final PAPhoto photo;

    final boolean lastOne;

    final MyAdapter adapter;
    final DestinationItem item;

    DeleteConfirmListener(PictureAlbumImageDetailActivity activity,
            PAPhoto photo, boolean lastOne) {
        this.activity = activity;
        this.photo = photo;
        this.lastOne = lastOne;
        this.adapter = null;
        this.item = null;
    }

    DeleteConfirmListener(MyAdapter adapter, DestinationItem item) {
        this.activity = null;
        this.photo = null;
        this.lastOne = false;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (adapter != null) {
            // notSupportList and mMap are keyed by the item's sid, while mList holds the item
            // itself. All three are cleared before the refresh so they stay in step.
            adapter.notSupportList.remove(item.sid);
            adapter.mList.remove(item);
            adapter.mMap.remove(item.sid);
            adapter.notifyDataSetChanged();
            return;
        }
        activity.showLoading(true, R.string.deleting_photo);
        // The task is kept in mDeleteTask so onDestroy can cancel it. lastOne tells the task to
        // delete the whole album instead of one photo.
        activity.mDeleteTask = new DeletePictureTask(activity, photo,
                activity.mPtid, lastOne);
        activity.mDeleteTask.execute();
    }
}
