/*
 * Loads album lists off the main thread and posts each result to the fragment's handler as message
 * 0 (cache), 1 (online) or 2 (drafts only), with the response in obj, then ends every run by
 * posting 3. The three constructor flags and whether the fragment has a uid decide which loads
 * run. Without a uid, each requested load yields a response with errno 2 and empty data in place
 * of a network request. Every response goes through combine, which merges the new page into the
 * fragment's mOnlineList under LOCK and, for the user's own list, mixes in local drafts.
 */
package com.baidu.travel.fragment;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.GetPictureAlbumListResponse.PictureAlbumList;

import java.util.ArrayList;

class GetPictureAlbumTask extends AsyncTask<Void, Void, Void>{
	final TravelAlbumFragment fragment;
	private boolean mLoadOnline = false;
	private boolean mLoadCache = false;
	private boolean mUpdateDraftOnly = false;
	
	public GetPictureAlbumTask(TravelAlbumFragment fragment,boolean loadOnline,boolean loadCache,boolean updateDraftOnly){
		this.fragment = fragment;
		mLoadOnline = loadOnline;
		mLoadCache = loadCache;
		mUpdateDraftOnly = updateDraftOnly;
	}
	@Override
	protected Void doInBackground(Void... params) {
		// The drafts-only run reads neither the network nor the cache: combine(null) gives errno
		// -1 with a list built from the online pages already held plus the drafts.
		if (mUpdateDraftOnly) {
			GetPictureAlbumListResponse localResponse = combine(null);
			// MSG_UPDATE_DRAFT_ONLY_FINISH
			Message msg = fragment.mHandler.obtainMessage(
					2, localResponse);
			msg.sendToTarget();
		} else if (!TextUtils.isEmpty(fragment.mUID)) {
			GetPictureAlbumListCacheableJob job = new GetPictureAlbumListCacheableJob(
					fragment.getActivity(), fragment.mURL, fragment.mCacheID, fragment.mPn, fragment.mRn,
					fragment.mUID, true, fragment.mPn == 0);
			// The cache result is posted before the online request starts, so cached rows can
			// appear while the network call is still running.
			if (mLoadCache) {
				GetPictureAlbumListResponse localResponse = job.getOfflineCache();
				// MSG_LOAD_CACHE_FINISH
				Message msg = fragment.mHandler.obtainMessage(
						0, combine(localResponse));
				msg.sendToTarget();
			}
			if (mLoadOnline) {
				GetPictureAlbumListResponse onlineResponse = job.run();
				// MSG_LOAD_ONLINE_FINISH
				Message msg = fragment.mHandler.obtainMessage(
						1, combine(onlineResponse));
				msg.sendToTarget();
			}
		} else {
			if (mLoadCache) {
				GetPictureAlbumListResponse response = new GetPictureAlbumListResponse();
				response.errno = 2;
				response.data = new PictureAlbumList();
				// MSG_LOAD_CACHE_FINISH
				Message msg = fragment.mHandler.obtainMessage(
						0, combine(response));
				msg.sendToTarget();
			}
			if (mLoadOnline) {
				GetPictureAlbumListResponse response = new GetPictureAlbumListResponse();
				response.errno = 2;
				response.data = new PictureAlbumList();
				// MSG_LOAD_ONLINE_FINISH
				Message msg = fragment.mHandler.obtainMessage(
						1, combine(response));
				msg.sendToTarget();
			}
		}
		// MSG_TASK_FINISH
		fragment.mHandler.obtainMessage(3).sendToTarget();
		return null;
	}
	private GetPictureAlbumListResponse combine(
			GetPictureAlbumListResponse response) {
		// A null response becomes errno -1 and null data becomes an empty list, so the handlers
		// always get non-null data whose list holds the merged result.
		if (response == null) {
			response = new GetPictureAlbumListResponse();
			response.errno = -1;
			response.data = new PictureAlbumList();
		} else {
			if (response.data == null) {
				response.data = new PictureAlbumList();
			}
		}
		response.data.list = combineDraftAndOnlineList(response.data.list);
		return response;
	}
	
	private ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(
			ArrayList<PictureAlbumAbstract> onlineList) {
		// loaded tells a missing list apart from an empty one: only a list that was received, even
		// an empty one, may clear the held pages below.
		boolean loaded = onlineList != null;
		if (onlineList == null) {
			onlineList = new ArrayList<PictureAlbumAbstract>();
		}
		ArrayList<PictureAlbumAbstract> drafts = PictureAlbumListHelper
				.getDrafts();
		if (drafts == null) {
			drafts = new ArrayList<PictureAlbumAbstract>();
		}
		synchronized (TravelAlbumFragment.LOCK) {
			if (fragment.mOnlineList == null) {
				fragment.mOnlineList = new ArrayList<PictureAlbumAbstract>();
			}
			int oldPn = fragment.mPn;
			// A first-page load that brought a list starts the online pages over. Later pages are
			// merged into what is already held.
			if (oldPn == 0 && !mUpdateDraftOnly && loaded) {
				fragment.mOnlineList.clear();
			}
			fragment.mOnlineList = PictureAlbumListHelper.combineOnlineList(
					fragment.mOnlineList, onlineList);
			// Other users' lists never include drafts; for those, the merged online pages are
			// returned as they are.
			if (!fragment.mSelf) {
				return fragment.mOnlineList;
			} else {
				return PictureAlbumListHelper.combineDraftAndOnlineList(
						fragment.mOnlineList, drafts);
			}
		}
	}
}
