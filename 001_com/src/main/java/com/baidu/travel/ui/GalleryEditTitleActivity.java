/*
 * Lets the user edit either a picture album's title or one photo's description in a single text
 * box, with the mode taken from the launching intent. A live counter shows how many characters are
 * left. Save checks the trimmed text and starts EditTitleTask. In the background the task decides
 * whether there is no change, whether to keep a local draft, or whether to post to the server. Its
 * onPostExecute shows a toast, returns the new text under the "title" extra and finishes. The task
 * reads the activity's mPictureAlbum field directly, so that field is shared state.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PostTitleResponse;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GalleryEditTitleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Character limit for an album title; onCreate raises it to 80 in description mode before the
     * counter is first drawn.
     */
    int mMaxCount = 18;
    PictureAlbum mPictureAlbum = null;
    private EditText mGalleryTitle = null;
    TextView mCountIndicator = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    private EditTitleTask mEditTitleTask = null;

    /**
     * Defaults to title editing when the intent has no KEY_MODE extra.
     */
    private int mMode = MODE_EDIT_TITLE;
    private PAPhoto mPhoto = null;

    // 修改专题标题
    public static final int MODE_EDIT_TITLE = 0;
    // 修改图片描述
    public static final int MODE_EDIT_DESC = 1;
    /**
     * Intent extra keys; KEY_PHOTO carries a serialized PAPhoto, while the album is read under the
     * literal key "gallery".
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_PHOTO = "photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gallery_title);

        // set title
        TextView titleView = (TextView) findViewById(R.id.textview_mobile_subscription_title);
        Intent intent = getIntent();
        if (null != intent) {
            mMode = intent.getIntExtra(KEY_MODE, MODE_EDIT_TITLE);
        }
        // The mode must be resolved here, because mMaxCount feeds the counter text set a few lines
        // below.
        if (mMode == MODE_EDIT_DESC) {
            mMaxCount = 80;
            titleView.setText(R.string.modify_desc_title);
        } else {
            titleView.setText(R.string.modify_title_title);
        }

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_friendly_tips);
        mCountIndicator = (TextView) findViewById(R.id.textcount);
        // Starts at the full limit; the watcher recomputes it once the existing text is put into
        // the box further down.
        mCountIndicator.setText(String.valueOf(mMaxCount));

        ImageButton mBackButton = (ImageButton) findViewById(R.id.imagebutton_mobile_subscription_back);
        Button mSaveButton = (Button) findViewById(R.id.btn_save_gallery_title);
        mBackButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        mGalleryTitle = (EditText) findViewById(R.id.current_edit_title);

        mGalleryTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text != null) {
                    text = text.trim();
                    // Counts the trimmed length, so leading and trailing spaces are free, but
                    // inner line breaks still count. For example, with a limit of 18 and 20
                    // trimmed characters, left is -2 and the counter turns red.
                    int left = mMaxCount - text.length();
                    if (left < 0) {
                        mCountIndicator.setTextColor(Color.RED);
                    } else {
                        mCountIndicator.setTextColor(0xffc2c9ce);
                    }
                    mCountIndicator.setText(String.valueOf(left));
                }
            }
        });

        // Either extra may be missing; then the box starts empty.
        if (null != intent) {
            mPictureAlbum = (PictureAlbum) intent.getSerializableExtra("gallery");
            mPhoto = (PAPhoto) intent.getSerializableExtra(KEY_PHOTO);
        }
        if (mMode == MODE_EDIT_TITLE) {
            if (mPictureAlbum != null && mPictureAlbum.title != null) {
                String title = mPictureAlbum.title;
                // setText fires the watcher above, so the counter already reflects the prefilled
                // text, and setSelection puts the cursor at the end.
                mGalleryTitle.setText(title);
                mGalleryTitle.setSelection(title.length());
            }
        } else {
            if (mPhoto != null && mPhoto.desc != null) {
                String desc = mPhoto.desc;
                mGalleryTitle.setText(desc);
                mGalleryTitle.setSelection(desc.length());
            }
        }
    }

    /**
     * Shared by onEditComplete, which shows the overlay, and the task's onPostExecute, which hides
     * it; the tip text follows the mode.
     */
    final void showLoading(boolean show) {
        String tips = null;
        if (mMode == MODE_EDIT_TITLE) {
            tips = this.getString(R.string.posting_title);
        } else {
            tips = this.getString(R.string.posting_desc);
        }
        mFriendlyTipsLayout.showLoading(show, true, tips);
    }

    /**
     * Trims the input and strips line breaks, so the length checked here can be lower than the
     * counter showed. An empty title is rejected with a toast. An empty description falls through
     * and is sent, because only title mode returns early. Text longer than mMaxCount is rejected
     * with a mode-specific message that includes the limit; for example, an 85-character
     * description against 80 is refused.
     */
    private void onEditComplete() {
        Editable editable = mGalleryTitle.getText();
        String newTitle = editable.toString();
        if (newTitle != null) {
            newTitle = newTitle.trim();
            newTitle = newTitle.replaceAll("\n", "");
        }
        if (null == newTitle || newTitle.length() == 0) {
            // 区分发帖或者图片描述
            if (mMode == MODE_EDIT_TITLE) {
                DialogUtils.showToast(ResUtils.getString(R.string.error_empty_title), false, true);
                return;
            }
        } else if (newTitle.length() > mMaxCount) {
            String msg = null;
            if (mMode == MODE_EDIT_TITLE) {
                msg = String.format(getString(R.string.max_length_subject_format), mMaxCount);
            } else {
                msg = String.format(getString(R.string.max_length_desc_format), mMaxCount);
            }
            DialogUtils.showToast(msg, false, true);
            return;
        }
        showLoading(true);
        // Cancels any earlier task before starting a new one, so only one save runs at a time; a
        // cancelled AsyncTask does not reach onPostExecute.
        if (mEditTitleTask != null) {
            mEditTitleTask.cancel(true);
            mEditTitleTask = null;
        }
        mEditTitleTask = new EditTitleTask(this, mPictureAlbum.ptid, newTitle, mMode, mPhoto);
        mEditTitleTask.execute();
    }

    /**
     * 隐藏软键盘
     */
    final void hindSoftKeyboard() {
        // Called before each finish path, so the keyboard does not stay on screen after the
        // activity closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mGalleryTitle.getWindowToken(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The UA recorder is started and stopped with the visible lifecycle, and it is released in
        // onDestroy.
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from toasting or calling finish on an activity that
        // is already destroyed.
        if (mEditTitleTask != null) {
            mEditTitleTask.cancel(true);
            mEditTitleTask = null;
        }
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back leaves without setting a result, so the caller sees no OK result.
        case R.id.imagebutton_mobile_subscription_back:
            hindSoftKeyboard();
            finish();

            break;
        case R.id.btn_save_gallery_title:
            onEditComplete();
            break;
        default:
            break;
        }

    }

    /**
     * Runs the save off the UI thread and returns one MSG_ code, which onPostExecute turns into a
     * toast and a close. Being static, it holds the activity only through the explicit field
     * below.
     */
    static class EditTitleTask extends AsyncTask<Void, Void, Integer> {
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

        /**
         * The success and failure texts are resolved here on the creating thread, chosen by mode,
         * for later use in onPostExecute.
         */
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

        /**
         * Picks the RequestHelper request id by mode; the same mode also decides the form fields
         * in getParameters.
         */
        public String getUrl() {
            String url;
            if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
                url = RequestHelper.getUrl(58, null);
            } else {
                url = RequestHelper.getUrl(62, null);
            }
            return url;
        }

        /**
         * Title mode sends the album ptid with the new title; description mode sends the photo's
         * puid with the text as pic_desc.
         */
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

        /**
         * A user counts as logged in only when the stored bds token is non-null and non-empty.
         */
        private boolean isUserLogin() {
            String token = UserCenterManager.getBdsToken(activity.getApplicationContext());
            if (null == token || token.length() <= 0) {
                return false;
            }
            return true;
        }

        /**
         * Checks run in a fixed order: cancellation, then no change, then a local photo
         * description, which is always saved as a draft. Next comes network state; an album that
         * is not online is saved locally rather than posted. A request is made only when there is
         * a network, the user is logged in and the album is online.
         */
        @Override
        protected Integer doInBackground(Void... paramas) {
            if (isCancelled()) {
                return MSG_CANCELLED;
            }

            // 本次没有修改
            if (!isChanged(mTitle)) {
                return MSG_NO_CHANGED;
            }

            if (mMode == GalleryEditTitleActivity.MODE_EDIT_DESC && mPhoto.isLocalPhoto()) {
                save();
                return MSG_SAVE_DRAFT;
            }

            if (HttpUtils.isNetworkConnected()) {
                // Read from the activity field on the background thread.
                boolean isOnline = activity.mPictureAlbum.isOnline();
                if (!isUserLogin() || !isOnline) {
                    if (!isOnline) {
                        save();
                        // The draft is saved either way; only the message differs. A logged-in
                        // user gets MSG_SAVE_DRAFT, and one without a token gets
                        // MSG_SAVE_DRAFT_NOT_LOGIN.
                        return isUserLogin() ? MSG_SAVE_DRAFT : MSG_SAVE_DRAFT_NOT_LOGIN;
                    } else {
                        return MSG_CANNOT_POST_NOT_LOGIN;
                    }
                }

                String url = getUrl();
                String result = NetClient.uploadString(activity.getApplicationContext(), url, getParameters());
                PostTitleResponse response = PostTitleResponse.fromJson(result);
                // A response that does not parse to an object counts as failure, the same as a
                // non-zero errno.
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
         * Title mode builds a fresh PictureAlbum holding only the ptid, the changed flag and the
         * new title, and passes it to the instance save with true. Description mode writes the
         * text into mPhoto and saves it under mPtid.
         */
        private void save() {
            if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
                PictureAlbum album = new PictureAlbum();
                album.ptid = activity.mPictureAlbum.ptid;
                album.isTitleChanged = true;
                album.title = mTitle;
                new PictureAlbumHelper().save(album, true);
            } else {
                // mPhoto is the same object the activity passed in, so the activity's copy also
                // gets the new description.
                mPhoto.desc = mTitle;
                PictureAlbumHelper.save(mPtid, mPhoto);
            }
        }

        /**
         * 是否修改了输入框
         */
        private boolean isChanged(String newText) {
            // Returns false when there is no album (title mode) or no photo (description mode) to
            // compare with. A null old value against any new text counts as a change. Otherwise
            // the contents are compared, so old "Beach" against new "Beach" gives false and the
            // screen just closes.
            boolean changed = false;
            String oldText = null;
            if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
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
            // The loading overlay is hidden for every result before the switch picks a toast.
            activity.showLoading(false);
            switch (result) {
            // Nothing more to do; the task stopped before any work.
            case MSG_CANCELLED:
                break;
            // Closes quietly with no toast and no result when the text is unchanged.
            case MSG_NO_CHANGED:
                activity.hindSoftKeyboard();
                activity.finish();
                break;
            case MSG_POST_SUCCESS:
                DialogUtils.showToast(mStrSuccess, true, true);
                onChanged();
                break;
            // Failure and cannot-post cases only toast, leaving the screen open so the user can
            // retry.
            case MSG_POST_FAILED:
                DialogUtils.showToast(mStrFailed, true, true);
                break;
            case MSG_CANNOT_POST_NO_NETWORK:
                DialogUtils.showToast(activity.getString(R.string.cannot_post_title_no_network), true, true);
                break;
            case MSG_CANNOT_POST_NOT_LOGIN:
                DialogUtils.showToast(activity.getString(R.string.cannot_post_title_not_login), true, true);
                break;
            // Every draft-save result still counts as a successful edit, so the caller gets the
            // new text.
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

        /**
         * Sends the finished edit to the close path that matches the mode.
         */
        private void onChanged() {
            if (mMode == GalleryEditTitleActivity.MODE_EDIT_TITLE) {
                onTitleChanged();
            } else {
                onDescChanged();
            }
        }

        /**
         * The new description is returned under the "title" extra, the same key that title mode
         * uses.
         */
        private void onDescChanged() {
            Intent extra = new Intent();
            extra.putExtra("title", mTitle);
            activity.setResult(Activity.RESULT_OK, extra);
            activity.hindSoftKeyboard();
            activity.finish();
        }

        /**
         * Title mode also broadcasts the album edit with its ptid and new title before returning
         * the result. Unlike the description path, it does not hide the keyboard before finishing.
         */
        private void onTitleChanged() {
            PictureAlbumMyListFragment.sendAlbumEditedBroadcast(activity.getApplicationContext(), mPtid, mTitle, null,
                    false);

            Intent extra = new Intent();
            extra.putExtra("title", mTitle);
            activity.setResult(Activity.RESULT_OK, extra);
            activity.finish();
        }
    }
}
