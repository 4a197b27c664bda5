/*
 * Applies album-list change broadcasts to the TravelAlbumFragment it was built with, choosing the
 * work by the "update_type" int extra. Edits patch the title and cover of the matching album in
 * place, publishing swaps in the new ptid and sets the state flags, creation and finished uploads
 * reload the list from the top, deletions remove the album, and upload errors become toasts.
 * mOnlineList is changed only inside TravelAlbumFragment.LOCK because GetPictureAlbumTask rebuilds
 * it on a background thread, while mList, the adapter's backing list, is changed without the lock.
 * When the fragment is hidden, an update that needs a reload sets mShouldRefresh so that onResume
 * does it.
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

class DataUpdateReceiver extends BroadcastReceiver {
	final TravelAlbumFragment fragment;

	DataUpdateReceiver(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * 修改了列表的名字和图片，优先显示修改后的结果
	 * 如果只是修改名字或图片，可以只更新列表
	 */
	private void onAlbumEdited(String ptid, String newTitle, String newCover, boolean pictureModified) {
		// Patches the shown list first, stopping at the first album with this ptid; a null or
		// empty new title or cover keeps the old value.
		if (fragment.mList != null) {
			int size = fragment.mList.size();
			for (int i = 0; i < size; i++) {
				PictureAlbumAbstract paa = fragment.mList.get(i);
				if (paa == null) {
					continue;
				}
				if (!SafeUtils.safeEquals(paa.ptid, ptid)) {
					continue;
				}
				if (!TextUtils.isEmpty(newTitle)) {
					paa.title = newTitle;
				}
				if(!TextUtils.isEmpty(newCover)) {
					paa.cover_url = newCover;
				}
				break;
			}
		}
		// The accumulated online pages get the same patch, inside LOCK, because the background
		// task reads and replaces mOnlineList while it merges a new page.
		synchronized(TravelAlbumFragment.LOCK) {
			if (fragment.mOnlineList != null) {
				int size = fragment.mOnlineList.size();
				for (int i = 0; i < size; i++) {
					PictureAlbumAbstract paa = fragment.mOnlineList.get(i);
					if (paa == null) {
						continue;
					}
					if (!SafeUtils.safeEquals(paa.ptid, ptid)) {
						continue;
					}
					if (!TextUtils.isEmpty(newTitle)) {
						paa.title = newTitle;
					}
					if(!TextUtils.isEmpty(newCover)) {
						paa.cover_url = newCover;
					}
					break;
				}
			}
		}
		// A changed picture reloads from the top, while a title or cover change only redraws. When
		// hidden, |= keeps any refresh already pending, and a title-only edit shows through the
		// redraw that onResume posts.
		if (fragment.mFragmentVisible && fragment.mAdapter != null) {
			if (pictureModified) {
				fragment.scrollToTopAndRefresh();
			} else {
				fragment.mAdapter.notifyDataSetChanged();
			}
		} else {
			fragment.mShouldRefresh |= pictureModified;
		}
	}

	/*
	 * Refreshes the list after a short delay
	 */
	private void onUploadFinished(String ptid) {
		// Posted on the fragment's handler, so release() drops it if it has not run yet.
		fragment.mHandler.postDelayed(new UploadFinishedRunnable(this), 500);
	}

	/*
	 * Updates ptid and published state only
	 */
	private void onUploadOnline(String ptid, String newPtid) {
		if (fragment.mList != null) {
			int size = fragment.mList.size();
			for (int i = 0; i < size; i++) {
				PictureAlbumAbstract paa = fragment.mList.get(i);
				if (paa == null) {
					continue;
				}
				if (!SafeUtils.safeEquals(paa.ptid, ptid)) {
					continue;
				}
				if (!TextUtils.isEmpty(newPtid)) {
					paa.ptid = newPtid;
				}
				// Only the shown list is patched here; the album is marked as both modified and
				// online.
				paa.state_modified = true;
				paa.state_online = true;
				break;
			}
		}
		if (fragment.mFragmentVisible && fragment.mAdapter != null) {
			fragment.mAdapter.notifyDataSetChanged();
		}
	}

	private void onAlbumCreated() {
		if (fragment.mFragmentVisible) {
			fragment.scrollToTopAndRefresh();
		} else {
			fragment.mShouldRefresh = true;
		}
	}

	/**
	 * Only codes 1, 2, 4 and 8 have a toast; any other value, including the -1 used when the extra
	 * is missing, shows nothing, and nothing is shown while the fragment is hidden.
	 */
	private void onUploadError(int error) {
		if (!fragment.mFragmentVisible) {
			return;
		}
		switch (error) {
		case 1:
			DialogUtils.showToast(R.string.upload_not_login);
			break;
		case 2:
			DialogUtils.showToast(R.string.upload_network_error);
			break;
		case 4:
			DialogUtils.showToast(R.string.upload_get_client_id_error);
			break;
		case 8:
			DialogUtils.showToast(R.string.upload_server_error);
			break;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing type reads as -1, which matches no case, so the broadcast is ignored.
		int type = intent.getIntExtra(
				"update_type", -1);
		switch (type) {
		case 0:// 编辑画册信息
			String ptid2 = intent.getStringExtra("ptid");
			if (!TextUtils.isEmpty(ptid2)) {
				String newTitle = intent.getStringExtra("new_title");
				String newCover = intent.getStringExtra("new_cover_url");
				boolean pictureModified = intent.getBooleanExtra("picture_modified", false);
				onAlbumEdited(ptid2, newTitle, newCover, pictureModified);
			}
			break;
		case 2:// 新建画册
			onAlbumCreated();
			break;
		case 1: // 上传完成，刷新画册封面和张数
			String ptid = intent.getStringExtra("ptid");
			if (!TextUtils.isEmpty(ptid)) {
				onUploadFinished(ptid);
			}
			break;
		case 3:// 上传失败
			int error = intent.getIntExtra(
					"error", -1);
			onUploadError(error);
			break;
		case 4:// 发表画册成功
			String ptid3 = intent.getStringExtra("ptid");
			if (!TextUtils.isEmpty(ptid3)) {
				String newPtid = intent.getStringExtra("new_ptid");
				onUploadOnline(ptid3, newPtid);
			}
			break;
		case 5:// 删除画册
			String ptid5 = intent.getStringExtra("ptid");
			// onDeleteAlbum returns at once on a null ptid; the adapter is told to redraw even
			// when the fragment is hidden.
			fragment.onDeleteAlbum(ptid5);
			if (fragment.mAdapter != null) {
				fragment.mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
