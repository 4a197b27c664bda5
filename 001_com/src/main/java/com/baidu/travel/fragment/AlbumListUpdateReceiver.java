/*
 * Keeps the fragment's album lists and screen in step with broadcasts built by the fragment's
 * static send helpers. `onReceive` reads the "update_type" extra and hands the extras to one
 * private method per type. Edits and ptid changes patch matching entries in place. `mOnlineList`
 * is only touched under LOCK, because the background load task merges into it and reassigns it.
 * While the fragment is hidden, a change that needs a reload sets `mShouldRefresh`, and `onResume`
 * carries it out later.
 */
package com.baidu.travel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.travel.R;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

class AlbumListUpdateReceiver extends BroadcastReceiver {
    final TravelAlbumCreateFragment fragment;

    AlbumListUpdateReceiver(TravelAlbumCreateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the first entry with a matching ptid is patched in each list. A null or empty title or
     * cover leaves the old value. With `pictureModified` true the whole list is reloaded from the
     * top; with false the rows are only redrawn from the patched objects.
     */
    private void onAlbumEdited(String ptid, String newTitle, String newCoverUrl, boolean pictureModified) {
        if (fragment.mList != null) {
            for (int i = 0; i < fragment.mList.size(); ++i) {
                PictureAlbumAbstract paa = fragment.mList.get(i);
                if (paa != null && SafeUtils.safeEquals(paa.ptid, ptid)) {
                    if (!TextUtils.isEmpty(newTitle))
                        paa.title = newTitle;
                    if (!TextUtils.isEmpty(newCoverUrl))
                        paa.cover_url = newCoverUrl;
                    break;
                }
            }
        }
        // Same lock the load task holds while it merges into and replaces `mOnlineList` on its
        // worker thread.
        synchronized (TravelAlbumCreateFragment.LOCK) {
            if (fragment.mOnlineList != null) {
                for (int i = 0; i < fragment.mOnlineList.size(); ++i) {
                    PictureAlbumAbstract paa = fragment.mOnlineList.get(i);
                    if (paa != null && SafeUtils.safeEquals(paa.ptid, ptid)) {
                        if (!TextUtils.isEmpty(newTitle))
                            paa.title = newTitle;
                        if (!TextUtils.isEmpty(newCoverUrl))
                            paa.cover_url = newCoverUrl;
                        break;
                    }
                }
            }
        }
        if (fragment.mFragmentVisible && fragment.mAdapter != null) {
            if (pictureModified) {
                fragment.scrollToTopAndRefresh();
            } else {
                fragment.mAdapter.notifyDataSetChanged();
            }
        } else {
            // The OR keeps a pending reload. A title-only edit (false) that follows a picture
            // change (true) still leaves `mShouldRefresh` true.
            fragment.mShouldRefresh |= pictureModified;
        }
    }

    /**
     * Reloads the whole list 500 ms later through the fragment's handler, without checking
     * visibility. `scrollToTopAndRefresh` does nothing once the list view is gone.
     */
    private void onUploadFinished(String prevPtid) {
        fragment.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.scrollToTopAndRefresh();
            }
        }, 500);
    }

    /**
     * Swaps the draft's local ptid for the new one only when `new_ptid` is non-empty, and marks
     * the entry online and modified. Only `mList` is patched here. A hidden fragment gets no
     * deferred refresh, since `onResume` redraws the adapter anyway.
     */
    private void onUploadOnline(String prevPtid, String currPtid) {
        if (fragment.mList != null) {
            for (int i = 0; i < fragment.mList.size(); ++i) {
                PictureAlbumAbstract paa = fragment.mList.get(i);
                if (paa != null && SafeUtils.safeEquals(paa.ptid, prevPtid)) {
                    if (!TextUtils.isEmpty(currPtid))
                        paa.ptid = currPtid;
                    paa.state_modified = true;
                    paa.state_online = true;
                    break;
                }
            }
        }
        if (fragment.mFragmentVisible && fragment.mAdapter != null) {
            fragment.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A newly created album always needs a reload. If the fragment is hidden, it is deferred to
     * `onResume`.
     */
    private void onAlbumCreated() {
        if (fragment.mFragmentVisible) {
            fragment.scrollToTopAndRefresh();
        } else {
            fragment.mShouldRefresh = true;
        }
    }

    /**
     * Errors are shown only while visible and are dropped otherwise. Only 1, 2, 4 and 8 have
     * messages, so any other value, including the -1 used when the extra is missing, shows
     * nothing.
     */
    private void onUploadError(int error) {
        if (fragment.mFragmentVisible && error != -1) {
            switch (error) {
                case 1 :
                    DialogUtils.showToast(R.string.upload_error_poi_not_exists);
                    break;
                case 2 :
                    DialogUtils.showToast(R.string.upload_error_poi_no_position);
                    break;
                case 4 :
                    DialogUtils.showToast(R.string.upload_error_uid_outside);
                    break;
                case 8 :
                    DialogUtils.showToast(R.string.upload_error_no_album);
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // -1 when the extra is missing; it matches no case, so the broadcast is ignored.
            int type = intent.getIntExtra("update_type", -1);
            // These values must match the `TYPE_` constants the fragment's send helpers put in the
            // intent.
            switch(type) {
                case 0 : { // album edited
                    String ptid = intent.getStringExtra("ptid");
                    // An edit broadcast without a ptid is ignored, since there is nothing to
                    // match.
                    if (!TextUtils.isEmpty(ptid)) {
                        String newTitle = intent.getStringExtra("new_title");
                        String newCoverUrl = intent.getStringExtra("new_cover_url");
                        boolean pictureModified = intent.getBooleanExtra("picture_modified", false);

                        onAlbumEdited(ptid, newTitle, newCoverUrl, pictureModified);
                    }
                    break;
                }
                case 1 : { // upload finished
                    String ptid = intent.getStringExtra("ptid");
                    if (!TextUtils.isEmpty(ptid)) {
                        onUploadFinished(ptid);
                    }
                    break;
                }
                case 2 : { // album created
                    onAlbumCreated();
                    break;
                }
                case 3 : { // upload error
                    int error = intent.getIntExtra("error", -1);
                    onUploadError(error);
                    break;
                }
                case 4 : { // album online
                    String prevPtid = intent.getStringExtra("ptid");
                    // The entry is found by its old ptid; `new_ptid` may be empty, in which case
                    // the ptid stays unchanged.
                    if (!TextUtils.isEmpty(prevPtid)) {
                        String currPtid = intent.getStringExtra("new_ptid");
                        onUploadOnline(prevPtid, currPtid);
                    }
                    break;
                }
                case 5 : { // album deleted
                    String ptid = intent.getStringExtra("ptid");
                    // No empty check here; `onDeleteAlbum` skips only a null ptid.
                    fragment.onDeleteAlbum(ptid);
                    break;
                }
            }
        }
    }
}
