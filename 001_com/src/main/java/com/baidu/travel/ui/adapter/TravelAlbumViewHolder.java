/*
 * Renders one picture album as a list row and, for the user's own albums, drives publishing and
 * shows the upload state. The row inflates its layout into itself. setData binds an album and
 * registers the row with PictureAlbumUploadStatusProvider under that album's ptid, after
 * unregistering from the previous one, so a recycled row only hears about the album it currently
 * shows. Progress and error callbacks are posted to the UI thread and end in updateView, which
 * reads the provider's progress and status and sets the publish, edit and progress controls.
 * Tapping publish checks the network, the login and the Wi-Fi preference, and then publish hands
 * the ptid to PictureAlbumPublishService.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.dialog.LotteryDialogCancel;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.ProgressTable.Progress;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.service.PictureAlbumPublishService.PictureAlbumUploadStatusProvider;
import com.baidu.travel.service.PictureAlbumPublishService.PictureAlbumUploadStatusProvider.StatusChangedListener;
import com.baidu.travel.service.PictureAlbumPublishService.UploadStatus;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.GalleryEditActivity;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The holder is both the row view and the listener for its own buttons and for upload-status
 * changes, so one object owns the bound album and its registration.
 */
class TravelAlbumViewHolder extends RelativeLayout implements View.OnClickListener,
        StatusChangedListener {
    /**
     * Shows the default avatar while loading, rounds the corners with radius 6, and caches in both
     * memory and on disk.
     */
    private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_default_avatar)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(6)).cacheOnDisc(true)
            .cacheInMemory(true).build();

    private DisplayImageOptions mOptionsCover = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_bg_picture_album)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    public TravelAlbumViewHolder(final Context context, final Fragment fragment,
            final boolean isself, int mode) {
        super(context);
        // initView only inflates and looks up child views, so it can run before the fragment, self
        // flag and mode fields are assigned.
        initView();
        mFragment = fragment;
        mSelf = isself;
        mMode = mode;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes this row from the provider when it leaves the window so status changes stop
        // reaching a detached view. mAlbum is null if setData was never called.
        if (mAlbum != null) {
            PictureAlbumUploadStatusProvider.getInstance().unregisterListener(
                    mAlbum.ptid, this);
        }
        super.onDetachedFromWindow();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this RelativeLayout makes the holder the row view that the adapter returns
        // and later casts back.
        inflater.inflate(R.layout.travel_album_view_holder, this, true);

        avatarImageView = (CircularImageView) findViewById(R.id.avatarImageView);
        coverImageView = (ImageView) findViewById(R.id.coverImageView);
        name = (TextView) findViewById(R.id.name);
        readCountTextView = (TextView) findViewById(R.id.read_count);
        pictureCountTextView = (TextView) findViewById(R.id.picture_count);
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        editTextView = (TextView) findViewById(R.id.editTextView);
        publishTextView = (TextView) findViewById(R.id.publishTextView);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        progressView = (CircleProgress) findViewById(R.id.versionProgressBar);
        progressLayout = findViewById(R.id.progressLayout);

        // The progress ring gets its click listener once here. The publish and edit listeners are
        // only set in setData for self mode.
        progressLayout.setOnClickListener(this);
    }

    public void setData(final PictureAlbumAbstract item) {

        if (null != item) {
            // The view is reused, so the previous album's listener must be removed before the new
            // ptid is registered, or updates for the old album would redraw this row.
            if (mAlbum != null) {
                // the view is reused: stop listening to the previous album
                PictureAlbumUploadStatusProvider.getInstance()
                        .unregisterListener(mAlbum.ptid, this);
            }
            mAlbum = item;
            PictureAlbumUploadStatusProvider.getInstance().registerListener(
                    mAlbum.ptid, this);
            // In self mode, and whenever the album's uid equals the logged-in user id, the album's
            // avatar and nickname are overwritten with the current user's values. Because the
            // album object is modified, the overwrite persists in the list data.
            if (mSelf) {
                mAlbum.avatar_pic = UserCenterManager.getUserPicUrl(getContext());
                mAlbum.user_nickname = UserCenterManager.getUserName(getContext());
            }
            String id = UserCenterManager.getUserId(getContext());
            if (id != null && id.equals(mAlbum.uid)) {
                mAlbum.avatar_pic = UserCenterManager.getUserPicUrl(getContext());
                mAlbum.user_nickname = UserCenterManager.getUserName(getContext());
            }

            if (!TextUtils.isEmpty(mAlbum.avatar_pic)) {
                ImageUtils.displayImage(mAlbum.avatar_pic, avatarImageView,
                        mOptionsAvatar, 2);
            } else {
                // Falling back to the bundled default image can throw OutOfMemoryError. The error
                // is caught so the row still binds without that image.
                try {
                    avatarImageView
                            .setImageResource(R.drawable.ic_default_avatar);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(mAlbum.cover_url)) {
                ImageUtils.displayImage(mAlbum.cover_url, coverImageView,
                        mOptionsCover, 0);
            } else {
                try {
                    coverImageView
                            .setImageResource(R.drawable.default_bg_picture_album);
                } catch (OutOfMemoryError e) {
                    e.fillInStackTrace();
                }
            }

            if (!TextUtils.isEmpty(mAlbum.user_nickname)) {
                name.setText(mAlbum.user_nickname);
                // The expert or hot badge is only applied when there is a nickname to attach it
                // to.
                checkAlbumValue(name, mAlbum);
            }

            if (!TextUtils.isEmpty(mAlbum.pic_count)) {
                pictureCountTextView.setText(mAlbum.pic_count);
                pictureCountTextView.setVisibility(VISIBLE);
            } else {
                pictureCountTextView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(mAlbum.view_count)) {
                readCountTextView.setText(mAlbum.view_count);
                readCountTextView.setVisibility(VISIBLE);
            } else {
                readCountTextView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(mAlbum.title)) {
                titleTextView.setText(mAlbum.title);
                titleTextView.setVisibility(VISIBLE);
            } else {
                titleTextView.setVisibility(GONE);
            }

            // Only the owner's rows show the publish and edit controls. Other users' rows hide
            // both.
            if (!mSelf) {
                publishTextView.setVisibility(GONE);
                editTextView.setVisibility(GONE);
            } else {
                publishTextView.setVisibility(VISIBLE);
                editTextView.setVisibility(VISIBLE);
                publishTextView.setOnClickListener(this);
                editTextView.setOnClickListener(this);
                // An album that is online, unmodified and has status 1 counts as fully published:
                // publish and progress are hidden and edit stays enabled. Every other combination
                // takes its state from the upload provider through updateView.
                if (mAlbum.state_online && !mAlbum.state_modified) {
                    if (mAlbum.status == 1) {
                        publishTextView.setVisibility(View.GONE);
                        editTextView.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        updateView(mAlbum.ptid);
                    }
                } else {
                    updateView(mAlbum.ptid);
                }
            }

            avatarImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap opens the user's main page when the nickname is empty, the uid is
                    // empty, or the uid differs from the logged-in user. A tap on the current
                    // user's own avatar, when both fields are set, does nothing.
                    if (item == null || TextUtils.isEmpty(item.user_nickname)
                            || TextUtils.isEmpty(item.uid)
                            || !item.uid.equals(UserCenterManager
                            .getUserId(getContext()))) {
                        TravelMainActivity
                                .startTravelMainActivity(
                                        getContext(),
                                        item.uid);
                    }
                }
            });

        }
    }

    /**
     * The badge is drawn to the right of the name. is_praise "1" gives the master icon and is_good
     * "1" gives the hot icon. When both are "1" the master icon wins because it is tested first.
     * Otherwise any earlier badge is cleared, which matters on reused rows.
     */
    private void checkAlbumValue(TextView name, PictureAlbumAbstract mAlbum2) {
        if (mAlbum2 != null) {
            boolean isExpert = mAlbum2.is_praise != null && "1".equals(mAlbum2.is_praise);
            boolean isHot = (mAlbum2.is_good != null && "1".equals(mAlbum2.is_good));

            if (!isExpert && !isHot) {
                name.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
            } else if (isExpert) {
                name.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources().getDrawable(
                                R.drawable.ic_list_user_master), null);
            } else if (isHot) {
                name.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources().getDrawable(
                                R.drawable.ic_list_user_hot), null);

            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.publishTextView:

                startPublish();
                break;
            case R.id.editTextView:
                gotoGalleryEditActivity(mFragment, 1, mAlbum);
                break;
            case R.id.progressLayout:
                // The ring only pauses the upload while it is visible. updateView hides it in
                // every state except uploading, waiting and creating.
                if (v.getVisibility() == View.VISIBLE) {
                    pausePublish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies title, ptid, cover, published state and has_ugc into a new PictureAlbum passed as the
     * "gallery" extra. The call is started through the fragment, so its result goes to that
     * fragment's onActivityResult with the given request code; onClick uses 1.
     */
    private void gotoGalleryEditActivity(final Fragment fragment,
            final int requestCode, final PictureAlbumAbstract mAbstract) {
        Intent intent = new Intent();
        PictureAlbum gallery = new PictureAlbum();
        gallery.title = mAbstract.title;
        gallery.ptid = mAbstract.ptid;
        gallery.cover_url = mAbstract.cover_url;
        gallery.published = mAbstract.state_online;
        gallery.has_ugc = mAbstract.has_ugc;
        intent.setClass(fragment.getActivity(), GalleryEditActivity.class);
        intent.putExtra("gallery", gallery);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void pausePublish() {
        // The view is refreshed right after pausing so the ring and buttons change without waiting
        // for a provider callback.
        PictureAlbumPublishService.pause(mAlbum.ptid);
        updateView(mAlbum.ptid);
    }

    private void startPublish() {
        // Publishing needs a live activity, both for the dialogs and for the cast to BaseActivity
        // on the login path. The checks run in order: no network shows a toast, a logged-out user
        // goes to the login page, and only then does the upload proceed.
        if (getContext() != null && mFragment != null && mFragment.getActivity() != null) {
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(R.string.toast_network_disconnect);
            } else if (!UserCenterManager.getInstance(getContext()).isLogin()) {
                UserCenterManager.getInstance(getContext()).gotoLoginPage(
                        (BaseActivity) mFragment.getActivity());
            } else {
                // The "picture_upload_condition" preference defaults to 1. A value of 1 means the
                // user is asked before uploading over a non-Wi-Fi connection, and any other value
                // publishes straight away.
                boolean allow = PreferenceHelper.getInt(getContext(),
                        "picture_upload_condition", 1) == 1;
                if (allow) {
                    // 如果该设置打开，且不是wifi环境，弹出对话框
                    if (!HttpUtils.isWIFI(getContext())) {
                        DialogUtils
                                .getQueryDialog(
                                        mFragment.getActivity(),
                                        R.string.dialog_album_upload_no_wifi,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int which) {
                                                // Confirming publishes; the negative button just
                                                // closes the dialog without uploading.
                                                publish();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int which) {
                                                // cancel
                                            }
                                        }).show();
                    } else {
                        publish();
                    }
                } else {
                    publish();
                }
            }
        }
    }

    /**
     * Created lazily on the first lottery prompt and then reused for later prompts from this row.
     */
    private LotteryDialogCancel lotteryDialogCancel;

    final void publish() {
        // The reward dialogs are only informational, so the upload starts right after a dialog is
        // shown, without waiting for a button.
        if (mAlbum.isNeedShowUploadWealthDialog()){

            int count = 0;
            try{
                // If pic_count cannot be parsed, count stays 0 and the album is treated as having
                // fewer than 10 pictures.
                count = Integer.parseInt(mAlbum.pic_count);
            }catch (Exception e){
            }

            if (DebugUtils.lotteryEnabled) {
                // In lottery mode the cancel dialog only appears for albums with fewer than 10
                // pictures. For example, pic_count "8" shows it and "12" does not.
                if (count < 10) {
                    if (lotteryDialogCancel == null) {
                        lotteryDialogCancel = new LotteryDialogCancel(getContext());
                    }
                    lotteryDialogCancel.show();
                }
            }else {
                // Otherwise the upload dialog shows the album title and the reward amount for
                // adding a picture album, and receives a flag that is true when count is below 10.
                // Its positive button opens the mall web page.
                DialogUtils.showPicAlbumUploadDialog(mFragment.getActivity(), mAlbum.title, LvyouRemoteConfig.getWealth(LvyouRemoteConfig.WealthType.WEALTH_PICTRAVEL_ADD),
                        count < 10, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialoginterface, final int i) {
                                MallWebViewActivity.startActivity(mFragment.getActivity());
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialoginterface, final int i) {

                            }
                        }, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
            }
        }
        PictureAlbumPublishService.publish(mAlbum.ptid);
        StatisticsHelper.onEvent("V2_album_action", "我的画册-发布按钮点击");
    }

    /**
     * Maps the provider's progress and status for the ptid onto the publish, edit and progress
     * controls. Having no progress record means nothing is uploading, so the album can be
     * published.
     */
    final void updateView(String ptid) {
        int percent;
        System.out.println("PictureAlbumMyListAdapter.ViewHolder.updateView()");
        Progress progress = PictureAlbumUploadStatusProvider.getInstance()
                .getUploadProgress(ptid);
        UploadStatus status = PictureAlbumUploadStatusProvider.getInstance()
                .getStauts(ptid);
        if (progress == null) {
            LogUtil.d(
                    TravelAlbumListAdapter.TAG,
                    "PictureAlbumMyListAdapter.ViewHolder.updateView():progress == null");
            publishTextView.setVisibility(View.VISIBLE);
            publishTextView.setEnabled(true);
            editTextView.setEnabled(true);
            progressLayout.setVisibility(View.GONE);
        } else {
            LogUtil.d(
                    TravelAlbumListAdapter.TAG,
                    "PictureAlbumMyListAdapter.ViewHolder.updateView():progress != null");
            // A totalCount of 0 counts as complete, which also avoids a division by zero.
            // Otherwise integer division floors the value: 3 of 12 gives 3*100/12 = 25.
            if (progress.totalCount == 0) {
                percent = 100;
            } else {
                percent = progress.progress * 100 / progress.totalCount;
            }
            // A finished upload hides publish and returns early, so the local-album check at the
            // end is skipped.
            if (percent == 100) {
                publishTextView.setVisibility(View.GONE);
                publishTextView.setEnabled(false);
                editTextView.setEnabled(true);
                progressLayout.setVisibility(View.GONE);
                return;
            }
            // A paused or unknown status lets the user publish again and hides the ring, but the
            // percent is still written into the hidden ring.
            if (status == null || status == UploadStatus.PAUSING) {
                LogUtil.d(
                        TravelAlbumListAdapter.TAG,
                        "PictureAlbumMyListAdapter.ViewHolder.updateView():status == null || status == UploadStatus.PAUSING");
                publishTextView.setVisibility(View.VISIBLE);
                publishTextView.setEnabled(true);
                editTextView.setEnabled(true);
                progressLayout.setVisibility(View.GONE);
                progressTextView.setText(percent + "%");
                progressView.setMainProgress(percent);

            } else if (status == UploadStatus.UPLOADING) {
                LogUtil.d(
                        TravelAlbumListAdapter.TAG,
                        "PictureAlbumMyListAdapter.ViewHolder.updateView():status == UploadStatus.UPLOADING percent="
                                + percent);
                // A running upload at 0% is shown as 1% so the ring is not empty while uploading.
                percent = percent <= 0 ? 1 : percent;
                publishTextView.setVisibility(View.VISIBLE);
                publishTextView.setEnabled(false);
                editTextView.setEnabled(false);
                progressLayout.setVisibility(View.VISIBLE);
                progressTextView.setText(percent + "%");
                progressView.setMainProgress(percent);

            } else if (status == UploadStatus.WAITING) {
                LogUtil.d(
                        TravelAlbumListAdapter.TAG,
                        "PictureAlbumMyListAdapter.ViewHolder.updateView():status == UploadStatus.WAITING");
                publishTextView.setVisibility(View.VISIBLE);
                publishTextView.setEnabled(false);
                editTextView.setEnabled(false);
                progressLayout.setVisibility(View.VISIBLE);
                progressTextView.setText(percent + "%");
                progressView.setMainProgress(percent);
            } else if (status == UploadStatus.CREATING) {
                publishTextView.setVisibility(View.VISIBLE);
                publishTextView.setEnabled(false);
                editTextView.setEnabled(false);
                progressLayout.setVisibility(View.VISIBLE);
                progressTextView.setText(0 + "%");
                progressView.setMainProgress(0);
            }


        }

        // pic_count is converted with a fallback of -1, so a local album whose count is missing,
        // zero or negative cannot be published.
        if (!mAlbum.state_online && StringUtils.toInt(mAlbum.pic_count, -1) <= 0) {
            // 本地画册，如果不存在图片，则不能发布
            publishTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(final Progress progress) {
        // post runs the refresh on the UI thread through this view's message queue. It uses the
        // ptid from the callback rather than mAlbum's.
        post(new Runnable() {

            @Override
            public void run() {
                updateView(progress.ptid);
            }
        });

    }

    @Override
    public void onUploadError(final int errorCode) {
        post(new Runnable() {

            @Override
            public void run() {
                System.out.println("onUploadError()");
                // The error code is broadcast for the list fragment to handle, and this row then
                // redraws its controls from the provider's current state.
                PictureAlbumMyListFragment.sendUploadErrorBroadcast(
                        getContext(), errorCode);
                updateView(mAlbum.ptid);
            }
        });
    }

    TextView titleTextView;

    TextView readCountTextView;

    TextView pictureCountTextView;

    CircularImageView avatarImageView;

    TextView name;

    ImageView coverImageView;

    /**
     * Publish, edit and the progress layout are package-visible because the adapter hides them in
     * nonzero mode after binding.
     */
    TextView publishTextView;

    TextView editTextView;

    private boolean mSelf;

    Fragment mFragment;

    /**
     * The album currently bound to the row. Its ptid is the key this row is registered under with
     * the upload status provider.
     */
    PictureAlbumAbstract mAlbum;

    TextView progressTextView;

    CircleProgress progressView;

    View progressLayout;

    private int mMode;
}
