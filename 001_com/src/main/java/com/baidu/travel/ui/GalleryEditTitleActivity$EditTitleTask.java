package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.travel.R;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PostTitleResponse;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Submits the edited text in the background. Depending on network, login and whether the album is
 * online, it posts it, saves it locally as a draft, or refuses. onPostExecute turns the result
 * code into a toast and usually closes the activity.
 */
class EditTitleTask extends AsyncTask<Void, Void, Integer> {
    private static final int MSG_POST_SUCCESS = 1;
    private static final int MSG_POST_FAILED = 2;
    private static final int MSG_SAVE_DRAFT_NO_NETWORK = 3;
    private static final int MSG_SAVE_DRAFT_NOT_LOGIN = 4;
    private static final int MSG_NO_CHANGED = 5;
    private static final int MSG_CANCELLED = 6;
    private static final int MSG_CANNOT_POST_NO_NETWORK = 7;
    private static final int MSG_CANNOT_POST_NOT_LOGIN = 8;
    private static final int MSG_SAVE_DRAFT = 9;

    final GalleryEditTitleActivity activity;
    private int mMode = 0;
    private String mPtid = null;
    private PAPhoto mPhoto = null;
    private String mTitle = null;
    private String mStrSuccess = null;
    private String mStrFailed = null;

    public EditTitleTask(GalleryEditTitleActivity activity, String ptid, String newTitle, int mode, PAPhoto photo) {
        this.activity = activity;
        mPtid = ptid;
        mTitle = newTitle;
        mMode = mode;
        mPhoto = photo;
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            mStrSuccess = activity.getString(R.string.post_title_success);
            mStrFailed = activity.getString(R.string.post_title_failed);
        } else {
            mStrSuccess = activity.getString(R.string.post_desc_success);
            mStrFailed = activity.getString(R.string.post_desc_failed);
        }
    }

    public String getUrl() {
        String url;
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            url = RequestHelper.getUrl(58, null);
        } else {
            url = RequestHelper.getUrl(62, null);
        }
        return url;
    }

    public ArrayList<BasicNameValuePair> getParameters() {
        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            postParameters.add(new BasicNameValuePair("ptid", mPtid));
            postParameters.add(new BasicNameValuePair("title", mTitle));
        } else {
            postParameters.add(new BasicNameValuePair("puid", mPhoto.puid));
            postParameters.add(new BasicNameValuePair("pic_desc", mTitle));
        }

        return postParameters;
    }

    private boolean isUserLogin() {
        String token = UserCenterManager.getBdsToken(activity.getApplicationContext());
        // An empty token is treated as logged out, the same as a missing one.
        if (null == token || token.length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    protected Integer doInBackground(Void... paramas) {
        // Cancellation is checked only here, so once past this point the request runs to
        // completion.
        if (isCancelled()) {
            return MSG_CANCELLED;
        }

        // 本次没有修改
        if (!isChanged(mTitle)) {
            return MSG_NO_CHANGED;
        }

        // A description on a photo that exists only locally is always saved as a draft, whatever
        // the network or login state.
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_DESC && mPhoto.isLocalPhoto()) {
            save();
            return MSG_SAVE_DRAFT;
        }

        if (HttpUtils.isNetworkConnected()) {
            boolean isOnline = activity.mPictureAlbum.isOnline();
            // An album that is not online is saved locally whether or not the user is logged in,
            // while an online album needs a login to post.
            if (!isUserLogin() || !isOnline) {
                if (!isOnline) {
                    save();
                    return isUserLogin() ? MSG_SAVE_DRAFT : MSG_SAVE_DRAFT_NOT_LOGIN;
                } else {
                    return MSG_CANNOT_POST_NOT_LOGIN;
                }
            }

            String url = getUrl();
            String result = NetClient.uploadString(activity.getApplicationContext(), url, getParameters());
            PostTitleResponse response = PostTitleResponse.fromJson(result);
            // A response that is missing or unparsable counts as a failure, as does any nonzero
            // errno.
            if (null != response && response.errno == 0) {
                return MSG_POST_SUCCESS;
            } else {
                return MSG_POST_FAILED;
            }
        } else {
            // 离线状态，用户修改了图片描述/标题
            if (!activity.mPictureAlbum.isOnline()) {
                save();
                return MSG_SAVE_DRAFT_NO_NETWORK;
            } else {
                return MSG_CANNOT_POST_NO_NETWORK;
            }

        }
    }

    /**
     * Title mode stores a new album holding just the ptid, the new title and the changed flag.
     * Description mode writes into mPhoto, the same object the activity holds, then stores it
     * under the album's ptid.
     */
    private void save() {
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            PictureAlbum album = new PictureAlbum();
            album.ptid = activity.mPictureAlbum.ptid;
            album.isTitleChanged = true;
            album.title = mTitle;
            new PictureAlbumHelper().save(album, true);
        } else {
            mPhoto.desc = mTitle;
            PictureAlbumHelper.save(mPtid, mPhoto);
        }
    }

    /**
     * 是否修改了输入框
     */
    private boolean isChanged(String newText) {
        boolean changed = false;
        String oldText = null;
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            // With no album or photo to compare against, the text is reported unchanged and the
            // screen just closes.
            if (activity.mPictureAlbum == null) {
                return changed;
            } else {
                oldText = activity.mPictureAlbum.title;
            }
        } else {
            if (mPhoto == null) {
                return changed;
            } else {
                oldText = mPhoto.desc;
            }
        }
        // The text was trimmed and stripped of line breaks beforehand, so an edit that only adds
        // those counts as unchanged, e.g. old "Trip" and typed "Trip " are equal.
        if (newText != null) {
            if (oldText == null && newText != null) {
                changed = true;
            } else if (oldText != null && newText != null && !oldText.contentEquals(newText)) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Loading is hidden for every result, including cancellation.
        activity.showLoading(false);
        switch (result) {
        case MSG_CANCELLED:
            break;
        case MSG_NO_CHANGED:
            activity.hindSoftKeyboard();
            activity.finish();
            break;
        case MSG_POST_SUCCESS:
            DialogUtils.showToast(mStrSuccess, true, true);
            onChanged();
            break;
        // Failures and refusals keep the screen open so the user can retry.
        case MSG_POST_FAILED:
            DialogUtils.showToast(mStrFailed, true, true);
            break;
        case MSG_CANNOT_POST_NO_NETWORK:
            DialogUtils.showToast(activity.getString(R.string.cannot_post_title_no_network), true, true);
            break;
        case MSG_CANNOT_POST_NOT_LOGIN:
            DialogUtils.showToast(activity.getString(R.string.cannot_post_title_not_login), true, true);
            break;
        case MSG_SAVE_DRAFT_NO_NETWORK:
            DialogUtils.showToast(activity.getString(R.string.save_draft_no_network), true, true);
            onChanged();
            break;
        case MSG_SAVE_DRAFT_NOT_LOGIN:
            DialogUtils.showToast(activity.getString(R.string.save_draft_not_login), true, true);
            onChanged();
            break;
        case MSG_SAVE_DRAFT:
            DialogUtils.showToast(activity.getString(R.string.save_draft), true, true);
            onChanged();
            break;
        default:
            break;
        }

    }

    private void onChanged() {
        if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
            onTitleChanged();
        } else {
            onDescChanged();
        }
    }

    /**
     * Both modes return the new text under the "title" extra, but only title changes are also
     * broadcast to the album list.
     */
    private void onDescChanged() {
        Intent extra = new Intent();
        extra.putExtra("title", mTitle);
        activity.setResult(Activity.RESULT_OK, extra);
        activity.hindSoftKeyboard();
        activity.finish();
    }

    private void onTitleChanged() {
        PictureAlbumMyListFragment.sendAlbumEditedBroadcast(activity.getApplicationContext(), mPtid, mTitle, null,
                false);

        Intent extra = new Intent();
        extra.putExtra("title", mTitle);
        activity.setResult(Activity.RESULT_OK, extra);
        activity.finish();
    }
}
