/*
 * Deletes one album photo in the background, or the whole album when the photo is the last one.
 * doInBackground chooses a delete path from the network state, whether the photo is stored locally
 * and whether the album is online, and reduces the outcome to one of four result codes.
 * onPostExecute runs on the main thread: it hides the loading tip, shows a matching toast and, on
 * success, removes the photo from the activity's list and refreshes the pager. The task reads and
 * writes the activity's mPictureAlbum, mPhotos, mAdapter, bChanged and bDeleted directly.
 */
package com.baidu.travel.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

class DeletePictureTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Result codes passed from doInBackground to onPostExecute. Each one picks a toast.
     */
    static final int DELETE_SUCCESS = 0;

    static final int DELETE_FAILED = -1;

    static final int DELETE_FAILED_NO_NETWORK = -2;

    static final int DELETE_GALLERY_FAILED_NO_NETWORK = -3;

    final PictureAlbumImageDetailActivity activity;

    private PAPhoto mPhoto = null;

    private String mPtid = null;

    private boolean mLastOne = false;

    public DeletePictureTask(PictureAlbumImageDetailActivity activity,
            PAPhoto paPhoto, String ptid, boolean lastOne) {
        this.activity = activity;
        mPhoto = paPhoto;
        mPtid = ptid;
        mLastOne = lastOne;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int result = DELETE_FAILED;
        // A cancelled task, or a photo without a URL, returns DELETE_FAILED without trying any
        // delete.
        if (!isCancelled() && mPhoto.url != null) {
            // While offline only a local photo can go ahead. A remote photo gives
            // DELETE_FAILED_NO_NETWORK.
            if (!HttpUtils.isNetworkConnected() && !mPhoto.isLocalPhoto()) {
                result = DELETE_FAILED_NO_NETWORK;
            } else {
                PictureAlbumHelper helper = new PictureAlbumHelper();
                boolean flag = false;
                // Not the last photo: only this photo is removed from album mPtid.
                if (!mLastOne) {
                    flag = helper.deletePhoto(mPhoto, mPtid);
                } else if (!HttpUtils.isNetworkConnected()
                                && mPhoto.isLocalPhoto()) {
                        // Last photo, offline and stored locally: still only the photo is removed,
                        // and the album is left in place.
                        flag = helper.deletePhoto(mPhoto, mPtid);
                } else if (HttpUtils.isNetworkConnected()
                        || !activity.mPictureAlbum.isOnline()) {
                    // Last photo otherwise: the whole album is deleted. On success its removal is
                    // broadcast, and for an online album a change with delta -1 is reported to
                    // UserCenterManager.
                    flag = helper.delete(activity.mPictureAlbum);
                    if (flag) {
                        PictureAlbumMyListFragment.sendDeleteAlbumBroadcast(
                                activity.getApplicationContext(),
                                activity.mPictureAlbum.ptid);
                        if (activity.mPictureAlbum != null && activity.mPictureAlbum.isOnline()) {
                            Bundle changeData = new Bundle();
                            changeData.putInt("delta", -1);
                            UserCenterManager manager = UserCenterManager.getInstance(BaiduTravelApp.getContext());
                            manager.setUserInfoChange(6, changeData);
                        }
                    }
                } else {
                    result = DELETE_GALLERY_FAILED_NO_NETWORK;
                    return result;
                }
                // A true return from either helper call becomes DELETE_SUCCESS. A false return
                // keeps DELETE_FAILED.
                if (flag) {
                    result = DELETE_SUCCESS;
                }

            }
        } else {
            return result;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The loading tip that DeleteConfirmListener showed is hidden whatever the result.
        activity.showLoading(false);
        super.onPostExecute(result);
        switch (result) {
            case DELETE_GALLERY_FAILED_NO_NETWORK:
                DialogUtils.showToast(R.string.offline_delete_gallery);
                break;
            case DELETE_FAILED_NO_NETWORK:
                DialogUtils.showToast(R.string.delete_failed_no_network);
                break;
            case DELETE_FAILED:
                DialogUtils.showToast(R.string.delete_failed);
                break;
            case DELETE_SUCCESS:
                // Announces that album mPtid was edited before the local list is updated.
                PictureAlbumMyListFragment.sendAlbumEditedBroadcast(activity.getApplicationContext(), mPtid, null, null, true);
                DialogUtils.showToast(R.string.delete_photo_succedded);
                onDeletePhotoSuccess(mPhoto);
                break;
            default:
                break;
        }

    }

    /**
     * Finds the deleted photo by URL and removes it from the shared list. An empty list sets
     * bDeleted and finishes the screen; otherwise the pager refreshes and a surviving index is
     * selected. Example with 3 photos: deleting index 2 leaves count 2, and since 2 is not below 2
     * it selects 1. Deleting index 0 selects 0, which is the former second photo.
     */
    private void onDeletePhotoSuccess(PAPhoto photo) {
        final int position = activity.queryIndexByUrl(photo.url);
        // A negative index means the URL is no longer in the list, so nothing changes.
        if (position >= 0) {
            activity.mPhotos.remove(position);
            final int count = activity.mPhotos.size();
            if (count == 0) {
                activity.bDeleted = true;
                activity.finish();
            } else {
                activity.mAdapter.notifyDataSetChanged();
                if (position < count) {
                    // onPageSelected refreshes the counter and the photo info for the page now
                    // shown.
                    activity.onPageSelected(position);
                } else {
                    activity.onPageSelected(position - 1);
                }
                activity.bChanged = true;
            }
        }
    }

}
