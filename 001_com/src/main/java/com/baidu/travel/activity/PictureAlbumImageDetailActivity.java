/*
 * Shows the photos of one picture album in a full-screen pager, with save, share, like, comment,
 * edit and delete on the photo on screen. onCreate reads the album id and an optional starting URL
 * or puid. It asks PictureAlbumHelper for the album, answered through DataHandler, and
 * PictureAlbumImageDetailInfosData for per-photo counts, answered through DataStatusChanged.
 * mPhotos is shared by the pager adapter, the helper classes of this package and the current-photo
 * lookup, so it is changed in place and followed by notifyDataSetChanged. finish always returns
 * RESULT_OK with isChanged and isDeleted so the caller can refresh.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PictureAlbumImageDetailInfosData;
import com.baidu.travel.data.PictureAlbumImageDetailInfosData.ImageInfo;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.RecommendFavoriteReward;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.GalleryEditTitleActivity;
import com.baidu.travel.ui.ImageEditActivity;
import com.baidu.travel.ui.adapter.ImageFragmentPagerAdapter;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class PictureAlbumImageDetailActivity extends BaseActivity implements OnPageChangeListener,
        OnClickListener, DataChangedListener, OnPhotoTapListener {
    public static final String KEY_PTID = "ptid";
    public static final String KEY_URL = "url";
    public static final String KEY_PUID = "puid";

    private static final int REQUEST_EDIT_DESC = 1;
    private static final int REQUEST_EDIT_PICTURE = 2;
    private static final int REQUEST_ADD_COMMENT = 3;

    /**
     * Album id from the launching intent. When it is null the album request is never sent and no
     * photos appear.
     */
    String mPtid = null;

    FragmentStatePagerAdapter mAdapter;

    /**
     * The same list instance is handed to the pager adapter in initViews. The shown code only
     * clears, refills or removes from it and never assigns a new list, so the adapter keeps seeing
     * the current data.
     */
    List<PAPhoto> mPhotos;

    /**
     * Set by DataHandler on an album response. It stays null until then, and onGetDataFailed
     * relies on that to tell a first load failure from a later one.
     */
    PictureAlbum mPictureAlbum;

    private TextView mPageProgressIndicator;

    private TextView mLocationView;

    private TextView mImageDescView;

    private TextView mCommentCountView;

    private TextView mLikeCountView;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    private ViewPager mPager;

    private View mBottomBar;

    private View mTitleBar;

    private boolean mDeepMode;

    PictureAlbumImageDetailInfosData mImageDetailInfoData;

    private RecommendFavoriteReward mReward;

    /**
     * Pager index restored from saved state, with -1 meaning none. When set it wins over mUrl and
     * mPuid in onGetDataSuccess.
     */
    private int mSavedInstanceItemIndex = -1;

    private PictureAlbumHelper mDataHelper;

    private Handler mHandler = new DataHandler(this);

    private DataChangedListener mLikeCallbackListener = new LikeCallbackListener(this);

    /**
     * Optional starting photo, matched first by URL and then by mPuid once the album arrives.
     */
    private String mUrl = null;

    private String mPuid = null;

    /**
     * Kept so onDestroy can cancel a running delete.
     */
    DeletePictureTask mDeleteTask = null;

    /**
     * Set after an edit upload or a photo delete, and returned to the caller by finish.
     */
    boolean bChanged;

    /**
     * Set when the last photo was deleted and the screen closes, and returned by finish.
     */
    boolean bDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("pic_album_image_detail");

        // When setupContentView reports false nothing below runs, so views, list and data helpers
        // stay unset.
        if (!setupContentView(R.layout.pic_album_image_detail))
            return;

        Intent intent = getIntent();
        if (intent != null) {
            mPtid = intent.getStringExtra(KEY_PTID);
            mUrl = intent.getStringExtra(KEY_URL);
            mPuid = intent.getStringExtra(KEY_PUID);
        }
        if (savedInstanceState != null) {
            mSavedInstanceItemIndex = savedInstanceState.getInt("index");
        }

        // The list must exist before initViews, which gives it to the pager adapter.
        mPhotos = new ArrayList<PAPhoto>();
        initViews();

        mDataHelper = new PictureAlbumHelper(mHandler);
        mImageDetailInfoData = new PictureAlbumImageDetailInfosData(this, mPtid);
        // The listener is registered before requestData so the first answer reaches
        // DataStatusChanged.
        mImageDetailInfoData.registerDataChangedListener(this);
        mImageDetailInfoData.requestData();

        if (mPtid != null) {
            showLoading(true);
            mDataHelper.asyncGet(mPtid);
        }
    }

    @Override
    protected void onDestroy() {
        // The pending info request is cancelled and the listener removed before the field is
        // cleared. updateImageInfo returns early on the null field if a late call comes in.
        if (mImageDetailInfoData != null) {
            mImageDetailInfoData.cancelCurrentTask();
            mImageDetailInfoData.unregisterDataChangedListener(this);
            mImageDetailInfoData = null;
        }
        if (mDeleteTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the delete
            // result no longer touches this screen.
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int result, int requestCode) {
        // Only a successful info response with photos loaded triggers a redraw. If info comes
        // first, onPageSelected draws it when the album arrives.
        if (result == LvyouData.DATA_SUCCESS && mPhotos.size() > 0) {
            PAPhoto photo = getCurrentPAPhoto();
            if (photo != null) {
                updateImageInfo(photo);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        StatisticsHelper.onEvent(getApplicationContext(), "V2_album_view", "详情页PV-照片");
        LvStatistics.getInstance().logSrc(this, "album_image");
        // Also called directly by onGetDataSuccess and DeletePictureTask. The counter uses the
        // given position, while the info comes from the pager's current item through
        // getCurrentPAPhoto.
        updateCountIndicator(mAdapter.getCount(), position);
        PAPhoto photo = getCurrentPAPhoto();
        if (photo != null) {
            String sname = null;
            if (photo.isSceneConnected()) {
                sname = photo.scene.sname;
            }
            // INVISIBLE keeps the label's space when the photo has no linked scene or the scene
            // name is empty.
            if (TextUtils.isEmpty(sname)) {
                mLocationView.setVisibility(View.INVISIBLE);
            } else {
                mLocationView.setVisibility(View.VISIBLE);
                mLocationView.setText(sname);
            }
            updateImageInfo(photo);
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        toggleViewMode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.to_scene:
                startSceneOverview();
                break;
            case R.id.save:
                savePhoto();
                break;
            case R.id.share:
                sharePhoto();
                break;
            case R.id.edit:
                // The edit button opens the context menu registered in initViews, and the choice
                // comes back in onContextItemSelected.
                openContextMenu(view);
                break;
            case R.id.like:
                likePhoto(view);
                break;
            case R.id.comment:
                commentPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_photo_desc:
                editPhotoDesc();
                break;
            case R.id.edit_photo:
                editPhoto();
                break;
            case R.id.delete_photo:
                deletePhoto();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        switch (v.getId()) {
            case R.id.edit:
                menu.setHeaderTitle(R.string.edit_photo_title);
                getMenuInflater().inflate(R.menu.edit_photo_menu, menu);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen at the same page once the album is loaded again.
        outState.putInt("index", mPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data and a current photo continues. Every result is applied to the
        // photo on screen at that moment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imgPath = null;
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_DESC:
                photo.desc = data.getStringExtra("title");
                updateImageInfo(photo);
                StatisticsHelper.onEvent("V2_album_action", "照片描述-完成数");
                break;
            case REQUEST_EDIT_PICTURE:
                imgPath = data.getStringExtra("Output_Target");
                boolean edited = data.getBooleanExtra("Output_Modified", false);
                if (edited) {
                    showLoading(true);
                    // Uploads the edited file. DataHandler gets REQ_CODE_UPDATE_PHOTO, hides the
                    // loading tip and calls updateUrl.
                    mDataHelper.updatePicture(mPictureAlbum, photo, imgPath);
                }
                break;
            case REQUEST_ADD_COMMENT:
                final int replyCount = data.getIntExtra("comment_count", 0);
                // Redraws only when changeCommentCount reports that it changed the stored count.
                if (mImageDetailInfoData.changeCommentCount(photo.puid, replyCount)) {
                    updateImageInfo(photo);
                }
                break;
            default:
                break;
        }
    }

    private void editPhotoDesc() {
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            reportPhotoAbsent();
            return;
        }

        // The description comes back as the title extra in onActivityResult under
        // REQUEST_EDIT_DESC.
        Intent intent = new Intent();
        intent.setClass(this, GalleryEditTitleActivity.class);
        intent.putExtra("gallery", mPictureAlbum);
        intent.putExtra("mode", 1);
        intent.putExtra("photo", photo);
        startActivityForResult(intent, REQUEST_EDIT_DESC);
    }

    private void editPhoto() {
        // The editor needs a file on disk. For an http or https photo this is the image loader's
        // disc cache file, and when that file is missing the absent-photo toast is shown instead.
        String fileUri = getCurrentPhotoFileUri();
        File photoFile = fileUri != null ? new File(fileUri) : null;
        if (photoFile != null && photoFile.exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("Intent_Image_Source", photoFile.toString());
            bundle.putInt("Intent_Image_Width", 960);
            bundle.putInt("Intent_Image_Height", 960);
            bundle.putBoolean("Intent_Is_Album", true);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, ImageEditActivity.class);
            startActivityForResult(intent, REQUEST_EDIT_PICTURE);
        } else {
            reportPhotoAbsent();
        }
    }

    private void deletePhoto() {
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            reportPhotoAbsent();
            return;
        }
        // True when the pager holds one photo or none, which makes the delete remove the whole
        // album.
        boolean lastOne = (mAdapter.getCount() > 1) ? false : true;
        String title = null;
        String message = null;
        if (lastOne) {
            // 如果是最后一张，还需要区分是否是草稿箱中的画像
            if (!HttpUtils.isNetworkConnected() && photo.isLocalPhoto() &&
                    mPictureAlbum.isOnline()) {
                title = getString(R.string.delete_photo_confirm_local_title);
                message = getString(R.string.delete_photo_confirm_local_message);
            } else {
                title = getString(R.string.delete_photo_confirm_title);
                if (mPictureAlbum != null && !SafeUtils.safeStringEmpty(mPictureAlbum.has_ugc) && "1".equals(mPictureAlbum.has_ugc)) {
                    message = getString(R.string.delete_photo_confirm_message);
                } else {
                    message = getString(R.string.delete_last_image_confirm_message);
                }
            }
        } else {
            title = getString(R.string.delete_photo_confirm_local_title);
            message = getString(R.string.delete_photo_confirm_local_message);
        }

        // OK runs DeleteConfirmListener, which starts DeletePictureTask. Cancel runs
        // CancelDeleteListener, which leaves everything as it is.
        DialogUtils.getQueryDialog(this, title, message,
                R.string.ok, new DeleteConfirmListener(this, photo, lastOne),
                new CancelDeleteListener(this), true).show();

    }

    private void reportPhotoAbsent() {
        DialogUtils.showToast(R.string.picture_absent_tip);
    }

    private void savePhoto() {
        final String fileUri = getCurrentPhotoFileUri();
        final String url = getCurrentPhotoUrl();
        // Saving needs both the photo URL and a file path for it. If either is empty the
        // absent-photo toast is shown.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileUri)) {
            FileUtils.asyncSavePhotoFile(this, url, new File(fileUri));
        } else {
            reportPhotoAbsent();
        }
    }

    private void startSceneOverview() {
        PAPhoto photo = getCurrentPAPhoto();
        if (photo != null && photo.isSceneConnected()) {
            photo.scene.viewScene(this);
        }
    }

    private void sharePhoto() {
        final String fileUri = getCurrentPhotoFileUri();
        if (!TextUtils.isEmpty(fileUri)) {
            // Shares the local or cached file path, with text formatted from the album id.
            SNSShareDialog.share(this, null, fileUri, getString(R.string.share_wide_image_content,
                    mPtid));
        } else {
            reportPhotoAbsent();
        }
    }

    private void likePhoto(View v) {
        StatisticsHelper.onEvent("V2_album_action", "画册图片赞按钮的点击量");
        // The checks run in order: network, login (otherwise the login page opens), online album,
        // current photo, then a photo that is not local. The first one that fails stops the like.
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(R.string.no_network);
            return;
        }
        UserCenterManager manager = UserCenterManager.getInstance(this);
        if (!manager.isLogin()) {
            manager.gotoLoginPage(this);
            return;
        }
        if (!mPictureAlbum.isOnline()) {
            DialogUtils.showToast(R.string.online_required);
            return;
        }
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            reportPhotoAbsent();
            return;
        }
        if (photo.isLocalPhoto()) {
            DialogUtils.showToast(getString(R.string.hint_photo_no_op));
            return;
        }
        // The new state is the inverse of the like view's selected state, which updateImageInfo
        // sets from isUserLiked. A photo shown as liked therefore sends flag false, an unlike.
        boolean flag = mLikeCountView.isSelected();
        flag = !flag;
        // Any running reward animation is hidden before a new one starts, so two never overlap.
        if (mReward != null) {
            mReward.hideAnimation();
        }
        mReward = new RecommendFavoriteReward(this, 1);
        mReward.showAnimation(v, flag);
        // The result goes to mLikeCallbackListener, which redraws this photo if the request fails.
        mImageDetailInfoData.addLike(photo.puid, flag, mLikeCallbackListener);
        updateImageInfo(photo);
    }

    private void commentPhoto() {
        if (!mPictureAlbum.isOnline()) {
            DialogUtils.showToast(R.string.online_required);
            return;
        }
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            reportPhotoAbsent();
            return;
        }
        if (photo.isLocalPhoto()) {
            DialogUtils.showToast(getString(R.string.hint_photo_no_op));
            return;
        }
        // The reply screen returns comment_count, which onActivityResult handles under
        // REQUEST_ADD_COMMENT.
        ReplyListActivity.startActivityForResult(this, 4,
                photo.puid, mPictureAlbum.user_id, REQUEST_ADD_COMMENT);
    }

    private String getCurrentPhotoFileUri() {
        String url = null;
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            return url;
        }
        url = photo.url;
        // An http or https URL is swapped for its disc cache file when the loader has one.
        // Otherwise the URL comes back unchanged, and other values such as local paths are
        // returned as they are. A remote URL with nothing cached then fails the File check in
        // editPhoto.
        if (HttpUtils.isHttp(url) || HttpUtils.isHttps(url)) {
            DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
            if (discCache != null) {
                File albumFile = discCache.get(url);
                if (albumFile != null) {
                    url = albumFile.toString();
                }
            }
        }
        return url;
    }

    private String getCurrentPhotoUrl() {
        PAPhoto photo = getCurrentPAPhoto();
        if (photo == null) {
            return null;
        }
        return photo.url;
    }

    final PAPhoto getCurrentPAPhoto() {
        PAPhoto photo = null;
        int position = mPager.getCurrentItem();
        // The pager index can be past the end before data arrives or after a delete, and then the
        // result is null. Every caller checks for null.
        if (position < mPhotos.size()) {
            photo = mPhotos.get(position);
        }
        return photo;
    }

    final void onGetDataSuccess() {
        PerformanceTest.stop("pic_album_image_detail");
        int position = -1;

        // The start page is chosen in order: saved index, then match on mUrl, then match on mPuid,
        // then 0. Example: with no saved state, an unmatched URL and the puid at index 3, the
        // pager opens on page 3.
        if (mSavedInstanceItemIndex >= 0) {
            position = mSavedInstanceItemIndex;
        }
        if (position == -1) {
            position = queryIndexByUrl(mUrl);
        }
        if (position == -1) {
            position = queryIndexByPuid(mPuid);
        }

        if (position == -1) {
            position = 0;
        }
        mPager.setCurrentItem(position, false);
        // Selecting the page the pager is already on, page 0, raises no page-change callback.
        // onPageSelected is therefore called by hand to fill the counter and info.
        if (position == 0) {
            onPageSelected(position);
        }

        showLoading(false);
        showError(false);
        showBottomBar(true);
        showShare(true);
        // Edit is shown only when isUserPictureAlbum accepts this album.
        showEdit(PictureAlbumHelper.isUserPictureAlbum(mPictureAlbum));
    }

    final void onGetDataFailed(int totalCount) {
        // Acts only before any album has loaded, so a failed later response leaves the screen as
        // it is. totalCount is arg1 from DataHandler, and a value of 1 shows the no-network toast.
        if (mPictureAlbum == null) {
            showLoading(false);
            showError(true);
            showBottomBar(false);
            showShare(false);

            if (totalCount == 1) {
                DialogUtils.showToast(R.string.no_network);
            }
        }
    }

    private void initViews() {
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setBackground(getResources().getColor(R.color.transparent0));

        mPageProgressIndicator = (TextView) findViewById(R.id.page_progress_indicator);
        mTitleBar = findViewById(R.id.title_bar);
        mBottomBar = findViewById(R.id.bottom_bar);

        mLocationView = (TextView) findViewById(R.id.to_scene);
        mImageDescView = (TextView) findViewById(R.id.image_desc);
        mCommentCountView = (TextView) findViewById(R.id.comment);
        mLikeCountView = (TextView) findViewById(R.id.like);

        mPager = (ViewPager) findViewById(R.id.image_pager);
        // The adapter reads mPhotos directly, so later list changes only need
        // notifyDataSetChanged.
        mAdapter = new ImageFragmentPagerAdapter<PAPhoto>(getSupportFragmentManager(), mPhotos);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(30);
        mPager.setOnPageChangeListener(this);

        View tmp = findViewById(R.id.back);
        tmp.setOnClickListener(this);
        tmp.setSelected(true);

        tmp = findViewById(R.id.share);
        tmp.setOnClickListener(this);
        tmp.setSelected(true);

        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.to_scene).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.like).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        // Needed for openContextMenu in onClick to show the edit menu.
        registerForContextMenu(findViewById(R.id.edit));
    }

    private void toggleViewMode() {
        // Each photo tap flips the mode. Deep mode fades both bars to INVISIBLE, and the next tap
        // fades them back.
        mDeepMode = !mDeepMode;
        if (mDeepMode) {
            fadeView(mTitleBar, false);
            fadeView(mBottomBar, false);
        } else {
            fadeView(mTitleBar, true);
            fadeView(mBottomBar, true);
        }
    }

    final void updateUrl(String url) {
        // The new URL goes to the photo shown when the upload result arrives. bChanged lets the
        // caller refresh.
        PAPhoto photo = getCurrentPAPhoto();
        if (photo != null) {
            photo.url = url;
            mAdapter.notifyDataSetChanged();
            bChanged = true;
        }
    }

    final void setPhotoData(List<PAPhoto> datas) {
        // The list is refilled in place so the adapter's reference stays valid.
        mPhotos.clear();
        mPhotos.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    final int queryIndexByUrl(String url) {
        // Null or empty gives -1. With duplicate URLs the first match wins, which is also the
        // index DeletePictureTask removes.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        for (int i = 0; i < mPhotos.size(); i++) {
            if (url.equals(mPhotos.get(i).url)) {
                return i;
            }
        }
        return -1;
    }

    private int queryIndexByPuid(String puid) {
        if (TextUtils.isEmpty(puid)) {
            return -1;
        }
        for (int i = 0; i < mPhotos.size(); i++) {
            if (puid.equals(mPhotos.get(i).puid)) {
                return i;
            }
        }
        return -1;
    }

    final void showLoading(boolean loading) {
        showLoading(loading, R.string.loading);
    }

    final void showLoading(boolean loading, int stringId) {
        // Shown and hidden in the shared FriendlyTipsLayout, which showError also uses.
        mFriendlyTipsLayout.showLoading(loading, true, getString(stringId));
    }

    private void showError(boolean error) {
        if (error) {
            mFriendlyTipsLayout.showLoadFailed();
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    private void showShare(boolean visibile) {
        findViewById(R.id.share).setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
    }

    private void showEdit(boolean visibile) {
        // GONE rather than INVISIBLE, so the hidden edit button takes no space, unlike share.
        findViewById(R.id.edit).setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    private void showBottomBar(boolean visibile) {
        mCommentCountView.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
        mLikeCountView.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.save).setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateCountIndicator(int totalCount, int index) {
        // The index is turned 1-based and capped at the total. Example: total 3 with index 2 gives
        // "3/3"; an empty list gives index 1, capped to "0/0".
        index += 1;
        if (index > totalCount) {
            index = totalCount;
        }
        String countIndicator = "" + index + "/" + totalCount;
        mPageProgressIndicator.setText(countIndicator);
    }

    /**
     * 更新图片描述，图片评论数，图片点赞数
     */
    final void updateImageInfo(PAPhoto photo) {
        // Returns early after onDestroy has cleared mImageDetailInfoData.
        if (photo == null || mImageDetailInfoData == null) {
            return;
        }
        final ImageInfo imageInfo = mImageDetailInfoData.getImageInfo(photo.puid);
        // Until info for this puid arrives nothing is redrawn, not even the description.
        // DataStatusChanged redraws once it does.
        if (imageInfo != null) {
            mImageDescView.setText(photo.desc);
            mCommentCountView.setText("" + imageInfo.commentCount);
            mLikeCountView.setText("" + imageInfo.likeCount);
            mLikeCountView.setSelected(imageInfo.isUserLiked);
        }
    }

    private void fadeView(View view, boolean show) {
        AnimationHelper.fadeView(view, show, View.INVISIBLE);
    }

    @Override
    public void finish() {
        // Always RESULT_OK, including on back press and when DeletePictureTask closes the screen
        // after the last photo.
        Intent data = new Intent();
        data.putExtra("isChanged", bChanged);
        data.putExtra("isDeleted", bDeleted);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }
}
