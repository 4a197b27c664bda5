package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.UARecorderUtils;

/**
 * Edits either an album title or a photo description, chosen by KEY_MODE; the mode also sets the
 * length limit shown by the counter.
 */
public class GalleryEditTitleActivity extends BaseActivity implements View.OnClickListener {
    int mMaxCount = 18;
    PictureAlbum mPictureAlbum = null;
    private EditText mGalleryTitle = null;
    TextView mCountIndicator = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    private EditTitleTask mEditTitleTask = null;

    private int mMode = MODE_EDIT_TITLE;
    private PAPhoto mPhoto = null;

    // 修改专题标题
    public static final int MODE_EDIT_TITLE = 0;
    // 修改图片描述
    public static final int MODE_EDIT_DESC = 1;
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
            // The mode must be read before mMaxCount is set and the counter is first drawn below,
            // since both depend on it.
            mMode = intent.getIntExtra(KEY_MODE, MODE_EDIT_TITLE);
        }
        if (mMode == MODE_EDIT_DESC) {
            // Descriptions allow 80 characters, while titles keep the default 18.
            mMaxCount = 80;
            titleView.setText(R.string.modify_desc_title);
        } else {
            titleView.setText(R.string.modify_title_title);
        }

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_friendly_tips);
        mCountIndicator = (TextView) findViewById(R.id.textcount);
        mCountIndicator.setText(String.valueOf(mMaxCount));

        ImageButton mBackButton = (ImageButton) findViewById(R.id.imagebutton_mobile_subscription_back);
        Button mSaveButton = (Button) findViewById(R.id.btn_save_gallery_title);
        mBackButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        mGalleryTitle = (EditText) findViewById(R.id.current_edit_title);

        // Registered before the existing text is filled in below, so the counter already reflects
        // the current title or description when the screen opens.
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
                    // Counts the trimmed text, so surrounding spaces are free, e.g. 20 characters
                    // against a limit of 18 shows -2 in red. Interior line breaks still count
                    // here, although they are removed before submitting.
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

        if (null != intent) {
            mPictureAlbum = (PictureAlbum) intent.getSerializableExtra("gallery");
            mPhoto = (PAPhoto) intent.getSerializableExtra(KEY_PHOTO);
        }
        if (mMode == MODE_EDIT_TITLE) {
            if (mPictureAlbum != null && mPictureAlbum.title != null) {
                String title = mPictureAlbum.title;
                mGalleryTitle.setText(title);
                // Puts the cursor after the existing text.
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
     * The loading tip text depends on the mode.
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

    private void onEditComplete() {
        Editable editable = mGalleryTitle.getText();
        String newTitle = editable.toString();
        if (newTitle != null) {
            newTitle = newTitle.trim();
            // Line breaks are dropped so the submitted text is a single line.
            newTitle = newTitle.replaceAll("\n", "");
        }
        // An empty title is rejected, but an empty description falls through and is submitted,
        // clearing it.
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
        // Only one request runs at a time, so a pending one is cancelled before the new one
        // starts.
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
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mGalleryTitle.getWindowToken(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // A cancelled AsyncTask skips onPostExecute, so the request cannot toast or finish on a
        // destroyed screen.
        if (mEditTitleTask != null) {
            mEditTitleTask.cancel(true);
            mEditTitleTask = null;
        }
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
}
