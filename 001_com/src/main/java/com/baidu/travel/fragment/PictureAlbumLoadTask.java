/*
 * Loads one page of the user's albums on a worker thread, merges it with the local drafts and
 * posts the result to the fragment's handler. Flags set at construction choose the work: a
 * draft-only re-merge (message 2), the cached page (0) and/or the network page (1). Each run ends
 * with message 3. Paging values and the uid are read from the fragment, which sets them in
 * `onRefresh` before executing the task. The merge writes the accumulated server list back into
 * the fragment's `mOnlineList` under LOCK.
 */
package com.baidu.travel.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.GetPictureAlbumListResponse.PictureAlbumList;

import java.util.ArrayList;

class PictureAlbumLoadTask extends AsyncTask<Void, Void, Void> {
    final TravelAlbumCreateFragment fragment;

    private boolean mLoadOnline = false;
    private boolean mLoadCache = false;
    private boolean mUpdateDraftOnly = false;

    public PictureAlbumLoadTask(TravelAlbumCreateFragment fragment, boolean loadOnlineData, boolean loadCacheData,
            boolean updateDraft) {
        this.fragment = fragment;

        mLoadOnline = loadOnlineData;
        mLoadCache = loadCacheData;
        mUpdateDraftOnly = updateDraft;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Draft-only wins over the other flags and touches neither cache nor network.
        if (mUpdateDraftOnly) {
            fragment.mHandler.obtainMessage(2, combine(null)).sendToTarget();
        } else if (!TextUtils.isEmpty(fragment.mUID)) {
            // The last argument is true only when requesting the first page (`mPn` 0).
            GetPictureAlbumListCacheableJob job = new GetPictureAlbumListCacheableJob(fragment.getActivity(), fragment.mURL,
                    fragment.mCacheID, fragment.mPn, fragment.mRn, fragment.mUID, true, fragment.mPn == 0);
            // If both flags are set, the cached page is posted before the network page, and the
            // network result then replaces it on screen.
            if (mLoadCache) {
                GetPictureAlbumListResponse cacheResponse = job.getOfflineCache();
                fragment.mHandler.obtainMessage(0, combine(cacheResponse)).sendToTarget();
            }
            if (mLoadOnline) {
                GetPictureAlbumListResponse response = job.run();
                fragment.mHandler.obtainMessage(1, combine(response)).sendToTarget();
            }
        } else {
            // not logged in: deliver empty results so only drafts are shown
            if (mLoadCache) {
                // With no uid, an errno 2 response with an empty body is built so the merge still
                // delivers the drafts to the same callbacks.
                GetPictureAlbumListResponse nullResponse = new GetPictureAlbumListResponse();
                nullResponse.errno = 2;
                nullResponse.data = new PictureAlbumList();
                fragment.mHandler.obtainMessage(0, combine(nullResponse)).sendToTarget();
            }
            if (mLoadOnline) {
                GetPictureAlbumListResponse nullResponse = new GetPictureAlbumListResponse();
                nullResponse.errno = 2;
                nullResponse.data = new PictureAlbumList();
                fragment.mHandler.obtainMessage(1, combine(nullResponse)).sendToTarget();
            }
        }
        // Sent from the same thread after the data messages, so the handler receives it last and
        // the fragment can stop its loading UI.
        fragment.mHandler.obtainMessage(3).sendToTarget();
        return null;
    }

    /**
     * A null response becomes errno -1 with an empty body, and a missing body becomes an empty
     * one, so the merged list always has a place in `response.data.list`. The given response
     * object is changed and returned.
     */
    private GetPictureAlbumListResponse combine(GetPictureAlbumListResponse response) {
        if (response == null) {
            response = new GetPictureAlbumListResponse();
            response.errno = -1;
            response.data = new PictureAlbumList();
        } else if (response.data == null) {
            response.data = new PictureAlbumList();
        }
        response.data.list = combineDraftAndOnlineList(response.data.list);
        return response;
    }

    private ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(ArrayList<PictureAlbumAbstract> onlineList) {
        // Must be recorded before a null list is replaced by an empty one, because the clear below
        // depends on it.
        boolean loaded = onlineList != null;
        if (onlineList == null) {
            onlineList = new ArrayList<PictureAlbumAbstract>();
        }
        ArrayList<PictureAlbumAbstract> draftList = PictureAlbumListHelper.getDrafts();
        if (draftList == null) {
            draftList = new ArrayList<PictureAlbumAbstract>();
        }
        // The UI thread also reads and edits mOnlineList, hence LOCK. A first-page load (mPn 0)
        // that brought a list clears earlier pages before merging; draft-only updates keep them.
        synchronized (TravelAlbumCreateFragment.LOCK) {
            if (fragment.mOnlineList == null)
                fragment.mOnlineList = new ArrayList<PictureAlbumAbstract>();
            if (fragment.mPn == 0 && !mUpdateDraftOnly && loaded) {
                fragment.mOnlineList.clear();
            }
            // The field is reassigned to the helper's result, so other threads must read
            // `mOnlineList` under LOCK rather than keep their own reference.
            fragment.mOnlineList = PictureAlbumListHelper.combineOnlineList(fragment.mOnlineList, onlineList);
            // Merged inside the lock so the drafts are combined with exactly the list just stored.
            return PictureAlbumListHelper.combineDraftAndOnlineList(fragment.mOnlineList, draftList);
        }
    }
}
