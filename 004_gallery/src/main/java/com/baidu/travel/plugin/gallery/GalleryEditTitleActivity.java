/*
 * Lets the user edit either an album's title or one photo's description in a single text field,
 * with the mode taken from the launching intent and a live counter of characters left. Pressing
 * complete checks the trimmed text against the limit and starts a background task. Based on
 * change, photo locality, network, login and whether the album is online, the task posts to the
 * server, saves a draft locally, or refuses. Its result code becomes a toast on the UI thread.
 * After a post or draft save, the activity returns the new text as RESULT_OK and finishes; a new
 * submit or onDestroy cancels any earlier task.
 */
package com.baidu.travel.plugin.gallery;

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

import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PostTitleResponse;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GalleryEditTitleActivity extends DLBasePluginFragmentActivity implements View.OnClickListener {

    public static final String KEY_MODE = "mode";
    public static final String KEY_PHOTO = "photo";
    public static final int MODE_EDIT_TITLE = 0;
    public static final int MODE_EDIT_DESC = 1;
    
    /**
     * Character limit shared by the live counter and the submit check. It stays 18 in title mode;
     * onCreate raises it to 80 in description mode before the counter is first drawn.
     */
    private int mMaxCount = 18;
    
    private PictureAlbum mPictureAlbum = null;
    
    private EditText mGalleryTitle = null;
    private TextView mCountIndicator = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    private EditTitleTask mEditTitleTask = null;
    
    private int mMode = MODE_EDIT_TITLE;
    
    // used for edit photo desc
    private PAPhoto mPhoto = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gallery_edit_title_activity);
        
        TextView title = (TextView)findViewById(R.id.title);
        
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or missing extra leaves the activity in title mode.
            mMode = intent.getIntExtra(KEY_MODE, MODE_EDIT_TITLE);
        }
        if (mMode == MODE_EDIT_DESC) {
            mMaxCount = 80;
            title.setText(R.string.edit_picture_desc);
        } else {
            title.setText(R.string.edit_title);
        }
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mCountIndicator = ((TextView)findViewById(R.id.count_indicator));
        // Shows the full limit before any text exists; prefilling the field later fires the
        // watcher and corrects it.
        mCountIndicator.setText(String.valueOf(mMaxCount));
        
        ImageButton back = (ImageButton)findViewById(R.id.back);
        Button complete = (Button)findViewById(R.id.btn_complete);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        
        mGalleryTitle = ((EditText)findViewById(R.id.gallery_title));
        // Remaining count is mMaxCount minus the trimmed length and may go negative. For example,
        // a 20-character title in title mode shows -2 in red. Inner newlines still count here,
        // although onEditComplete strips them before its own check.
        mGalleryTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String title =  s.toString();
                if (title != null) {
                    title = title.trim();
                    int last = mMaxCount - title.length();
                    if (last < 0) {
                        mCountIndicator.setTextColor(Color.RED);
                    } else {
                        mCountIndicator.setTextColor(0xffc2c9ce);
                    }
                    mCountIndicator.setText(String.valueOf(last));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });
        
        // Either extra may be absent; prefilling below then simply leaves the field empty.
        if (intent != null) {
            mPictureAlbum = (PictureAlbum) intent.getSerializableExtra("gallery");
            mPhoto = (PAPhoto) intent.getSerializableExtra(KEY_PHOTO);
        }
        if (mMode == MODE_EDIT_TITLE) {
            if (mPictureAlbum != null && mPictureAlbum.title != null) {
                String galleryTitle = mPictureAlbum.title;
                mGalleryTitle.setText(galleryTitle);
                // Puts the cursor after the prefilled text so typing appends to it.
                mGalleryTitle.setSelection(galleryTitle.length());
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
     * The loading label names the kind of edit being posted.
     */
    private void showLoading(boolean bShow) {
        String text = null;
        if (mMode == MODE_EDIT_TITLE) {
            text = getString(R.string.post_title);
        } else {
            text = getString(R.string.post_desc);
        }
        mFriendlyTipsLayout.showLoading(bShow, true, text);
    }
    
    /**
     * Trims the text and removes every newline, then validates. An empty result is rejected only
     * in title mode, so in description mode an empty description goes on to the task. Text longer
     * than the limit is rejected with the limit in the message: an 85-character description gives
     * max_desc_count formatted with 80.
     */
    private void onEditComplete() {
        String title = mGalleryTitle.getText().toString();
        if (title != null) {
            title = title.trim().replaceAll("\n", "");
        }
        if (title == null || title.length() == 0) {
            if (mMode == MODE_EDIT_TITLE) {
                DialogUtils.showToast(that.getString(R.string.input_gallery_title), false, true);
                return;
            }
        } else if (title.length() > mMaxCount) {
            String infoText = null;
            if (mMode == MODE_EDIT_TITLE) {
                infoText = String.format(getString(R.string.max_title_count), mMaxCount);
            } else {
                infoText = String.format(getString(R.string.max_desc_count), mMaxCount);
            }
            DialogUtils.showToast(infoText, false, true);
            return;
        }
        
        showLoading(true);
        
        // Cancels any task from an earlier tap so two submissions do not race to finish the
        // activity.
        if (mEditTitleTask != null) {
            mEditTitleTask.cancel(true);
            mEditTitleTask = null;
        }
        // Reads the album's ptid in both modes, so the caller must supply the "gallery" extra even
        // for description edits.
        mEditTitleTask = new EditTitleTask(mPictureAlbum.ptid, title, mMode, mPhoto);
        mEditTitleTask.execute();
    }
    
    private void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, which identifies the window that owns the keyboard.
        imm.hideSoftInputFromWindow(mGalleryTitle.getWindowToken(), 0);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Recorder start here is paired with stop in onStop and destroy in onDestroy.
        UARecorderUtils.startUARecorder(that);
    }

    @Override
    public void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(that);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEditTitleTask != null) {
            // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so no toast,
            // setResult or finish runs on a destroyed activity.
            mEditTitleTask.cancel(true);
            mEditTitleTask = null;
        }
        UARecorderUtils.destroyUARecorder(that);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Back leaves without setting a result, so the caller sees the default cancelled
            // result.
            hindSoftKeyboard();
            finish();
            break;
        case R.id.btn_complete:
            onEditComplete();
            break;
        default:
            break;
        }
    }
    
    /**
     * Captures the album id, text, mode and photo when built, but reads the outer mPictureAlbum
     * directly when it runs. Its own mMode and mPhoto shadow the activity's fields with the same
     * values.
     */
    private class EditTitleTask extends AsyncTask<Void, Void, Integer> {

        private static final int MSG_POST_SUCCESS = 1;
        private static final int MSG_POST_FAILED = 2;
        private static final int MSG_SAVE_DRAFT_NO_NETWORK = 3;
        private static final int MSG_SAVE_DRAFT_NOT_LOGIN = 4;
        private static final int MSG_NO_CHANGED = 5;
        private static final int MSG_CANCELLED = 6;
        private static final int MSG_CANNOT_POST_NO_NETWORK = 7;
        private static final int MSG_CANNOT_POST_NOT_LOGIN = 8;
        private static final int MSG_SAVE_DRAFT = 9;
        
        private int mMode = MODE_EDIT_TITLE;
        private String mPtid = null;
        private PAPhoto mPhoto = null;
        private String mTitle = null;
        
        private String mStrSuccess = null;
        private String mStrFailed = null;
        
        /**
         * Picks between two RequestHelper endpoints by mode; the ids are passed through unchanged.
         */
        public String getUrl() {
            return mMode == MODE_EDIT_TITLE ? 
                    RequestHelper.getUrl(58, null) :
                        RequestHelper.getUrl(62, null);
                }
        
        /**
         * Title edits are keyed by album ptid; description edits are keyed by the photo's puid, so
         * description mode needs a photo.
         */
        public ArrayList<BasicNameValuePair> getParameters() {
            ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            if (mMode == MODE_EDIT_TITLE) {
                parameters.add(new BasicNameValuePair("ptid", mPtid));
                parameters.add(new BasicNameValuePair("title", mTitle));
            } else {
                parameters.add(new BasicNameValuePair("puid", mPhoto.puid));
                parameters.add(new BasicNameValuePair("pic_desc", mTitle));
            }
            return parameters;
        }
        
        /**
         * Resolves the success and failure strings up front so onPostExecute only has to display
         * them.
         */
        public EditTitleTask(String pti, String title, int mode, PAPhoto photo) {
            super();
            mPtid = pti;
            mTitle = title;
            mMode = mode;
            mPhoto = photo;
            
            if (mMode == MODE_EDIT_TITLE) {
                mStrSuccess = getString(R.string.post_title_success);
                mStrFailed = getString(R.string.post_title_failed);
            } else {
                mStrSuccess = getString(R.string.post_desc_success);
                mStrFailed = getString(R.string.post_desc_failed);
            }
        }
        
        /**
         * Login is judged only by a non-empty token.
         */
        private boolean isUserLogin() {
            String bdusstoken = UserCenterManager.getBdsToken(GalleryEditTitleActivity.this.getApplicationContext());
            return bdusstoken != null && bdusstoken.length() > 0;
        }
        
        /**
         * Conditions are tested in order, and the first match wins. An unchanged text stops
         * everything. A description on a local photo is saved as a draft regardless of network or
         * login. With network, a logged-in user on an online album posts; an album that is not
         * online is saved as a draft. Otherwise posting is refused. For example, with network up,
         * no login and an online album, the result is MSG_CANNOT_POST_NOT_LOGIN.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            if (isCancelled()) {
                return MSG_CANCELLED;
            } else if (!isChanged(mTitle)) {
                return MSG_NO_CHANGED; 
            } else if (mMode==MODE_EDIT_DESC && mPhoto.isLocalPhoto()) {
                save();
                return MSG_SAVE_DRAFT;
            } else if (HttpUtils.isNetworkConnected()) {
                // 网络连接状态
                if (isUserLogin() && mPictureAlbum.isOnline()) {
                    // 已经登陆, 发消息去服务器
                    String body = NetClient.uploadString(getApplicationContext(), getUrl(), getParameters());
                    PostTitleResponse response = PostTitleResponse.fromJson(body);
                    // An unparsable body or any non-zero errno counts as failure.
                    return (response != null && response.errno == 0) ? MSG_POST_SUCCESS : MSG_POST_FAILED;
                } else if (!mPictureAlbum.isOnline()) {
                    // 未同步到服务器上的，需要执行保存到draft的流程
                    save();
                    // The draft is saved either way; login only selects which message is shown.
                    return isUserLogin() ? MSG_SAVE_DRAFT : MSG_SAVE_DRAFT_NOT_LOGIN;
                }
                // 还没有登录，不能发布
                return MSG_CANNOT_POST_NOT_LOGIN;
            } else {
                // 离线状态
                if (!mPictureAlbum.isOnline()) {
                    // 保存到draft
                    save();
                    return MSG_SAVE_DRAFT_NO_NETWORK;
                }
                // 离线状态尚不能编辑
                return MSG_CANNOT_POST_NO_NETWORK;
            }
        }
        
        /**
         * Title mode writes a fresh album holding only the ptid, the new title and the changed
         * flag. Description mode updates the shared photo object in place before saving it under
         * the album id, so the caller's photo also carries the new text.
         */
        private void save() {
            if (mMode == MODE_EDIT_TITLE) {
                PictureAlbum pa = new PictureAlbum();
                pa.ptid = mPictureAlbum.ptid;
                pa.isTitleChanged = true;
                pa.title = mTitle;
                new PictureAlbumHelper().save(pa, true);
            } else {
                mPhoto.desc = mTitle;
                PictureAlbumHelper.save(mPtid, mPhoto);
            }
        }
        
        /**
         * Compares the submitted text with the current title or description. A missing album or
         * photo, or null new text, counts as unchanged. A null old value counts as changed.
         * Because the new text is trimmed and newline-free, an old title "Trip " against "Trip"
         * counts as changed.
         */
        private boolean isChanged(String newTitle) {
            String title = null;
            if (mMode == MODE_EDIT_TITLE) {
                if (mPictureAlbum == null) {
                    return false;
                }
                title = mPictureAlbum.title;
            } else {
                if (mPhoto == null) {
                    return false;
                }
                title = mPhoto.desc;
            }
            
            if (newTitle == null) {
                return false;
            } else if (title == null && newTitle != null) {
                return true;
            } else if (title != null && newTitle != null) {
                return !title.contentEquals(newTitle);
            }
            return false;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            // Loading is hidden first so every outcome, including failures that keep the screen
            // open, clears it.
            showLoading(false);
            
            switch (result) {
            case MSG_POST_SUCCESS:
                DialogUtils.showToast(mStrSuccess, true, true);
                onChanged();
                break;
            case MSG_POST_FAILED:
                DialogUtils.showToast(mStrFailed, true, true);
                break;
            case MSG_SAVE_DRAFT_NOT_LOGIN:
                DialogUtils.showToast(getString(R.string.save_draft_not_login), true, true);
                onChanged();
                break;
            case MSG_SAVE_DRAFT:
                DialogUtils.showToast(getString(R.string.save_draft), true, true);
                onChanged();
                break;
            case MSG_NO_CHANGED:
                // Nothing changed, so the activity closes without setting a result or showing a
                // toast.
                hindSoftKeyboard();
                finish();
                break;
            case MSG_SAVE_DRAFT_NO_NETWORK:
                DialogUtils.showToast(getString(R.string.save_draft_no_network), true, true);
                onChanged();
                break;
            // Refusals and post failures keep the activity open with the text intact so the user
            // can retry.
            case MSG_CANNOT_POST_NO_NETWORK:
                DialogUtils.showToast(getString(R.string.cannot_post_no_network), true, true);
                break;
            case MSG_CANNOT_POST_NOT_LOGIN:
                DialogUtils.showToast(getString(R.string.cannot_post_not_login), true, true);
                break;
            }
        }
        
        /**
         * Runs only after a post or draft save; both paths return the new text and finish.
         */
        private void onChanged() {
            if (mMode == MODE_EDIT_TITLE) {
                onTitleChanged();
            } else {
                onDescChanged();
            }
        }
        
        private void onDescChanged() {
            Intent intent = new Intent();
            // The description is returned under the "title" key, the same key used for title
            // edits.
            intent.putExtra("title", mTitle);
            setResult(Activity.RESULT_OK, intent);
            hindSoftKeyboard();
            finish();
        }
        
        private void onTitleChanged() {
            // Notifies album lists of the new title before returning it to the caller.
            PictureAlbumMyListFragment.sendAlbumEditedBroadcast(
                    GalleryEditTitleActivity.this.getApplicationContext(), 
                    mPtid, mTitle, null, false);
            
            Intent intent = new Intent();
            intent.putExtra("title", mTitle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
