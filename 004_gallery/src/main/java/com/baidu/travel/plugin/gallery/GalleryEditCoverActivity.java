/*
 * Lets the user pick an album's cover from a horizontal strip of photo thumbnails, preview it
 * large, and submit it. onCreate reads a serialized PictureAlbum from the "gallery" extra, shows
 * its current cover, fills the pager right away and asks PictureAlbumHelper to fetch the album
 * again; that reply arrives in mHandler and refills the pager. Each thumbnail is an ImageFragment
 * that reports taps and view creation through OnFragmentListener, so the activity can move the
 * selection marker and record mSelectedPhoto. The complete button runs EditCoverTask, which posts
 * to the server, saves a local draft or refuses, and then finishes the activity with the chosen
 * cover or keeps it open for another try.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GalleryEditCoverActivity extends DLBasePluginFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    private ViewPager mImagePager = null;
    private PictureAlbum mPictureAlbum = null;
    private ImagePagerAdapter mAdapter = null;
    private ImageView mCurrentCover = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    /**
     * Options for the large preview: exact scaling, the default cover drawable as a stub while
     * loading, and memory plus disc caching.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .showStubImage(R.drawable.scene_cover_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * Set only by onSelectedCover, so it stays null until a thumbnail with a url is tapped;
     * EditCoverTask then gets null, isChanged returns false and the task just finishes the
     * activity.
     */
    private PAPhoto mSelectedPhoto = null;
    /**
     * Url of the cover now shown in the preview, first from the album and then from any selection;
     * isCurrentCover compares each new thumbnail against it to decide which one gets the marker.
     */
    private String mCoverUrl = null;
    private PictureAlbumHelper mGalleryHelper = null;
    /**
     * The fragment whose marker is visible, so the marker can be hidden on it when another
     * thumbnail is tapped.
     */
    private ImageFragment mCurrentSelected = null;
    /**
     * Kept so a second tap on complete can cancel the task still running before starting another.
     */
    private EditCoverTask mEditCoverTask = null;

    /**
     * Receives the album fetched by asyncGet as message 0; arg1 equal to 1 with a non-null
     * PictureAlbum in obj replaces the album, any other arg1 only hides the loading tips. Nothing
     * is done once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 0:
                        if (msg.arg1 == 1) {
                            if (msg.obj != null) {
                                mPictureAlbum = (PictureAlbum) msg.obj;
                                if (mPictureAlbum != null) {
                                    // The preview is reloaded from the fetched album only when
                                    // arg2 is 1 and it has a cover url, so otherwise the preview
                                    // and mCoverUrl keep their current value.
                                    if (msg.arg2 == 1 && mPictureAlbum.cover_url != null) {
                                        updateCover();
                                    }
                                    showLoading(false);
                                    List<PictureAlbum.PAPhoto> photos = mPictureAlbum.getPhotos();
                                    // clear() does not notify the pager and addAll() notifies only
                                    // for a non-null list, so a null list needs the explicit
                                    // notify below to drop the old pages.
                                    mAdapter.clear();
                                    mAdapter.addAll(photos, mPictureAlbum.isOnline());
                                    if (photos == null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                return;
                            }
                        } else {
                            showLoading(false);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_edit_cover_activity);

        if (that.getIntent() == null || that.getIntent().getExtras() == null) {
            finish();
        } else {
            ((TextView) findViewById(R.id.title)).setText(R.string.edit_cover);

            mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
            mImagePager = (ViewPager) findViewById(R.id.image_pager);

            mCurrentCover = (ImageView) findViewById(R.id.image_detail);

            ImageButton back = (ImageButton) findViewById(R.id.back);
            Button complete = (Button) findViewById(R.id.btn_complete);
            back.setOnClickListener(this);
            complete.setOnClickListener(this);
            mImagePager.setOnTouchListener(this);

            // Five dp of margin between thumbnails converted to pixels; at density 1.5 this is
            // (int) 7.5 = 7 px.
            mImagePager.setPageMargin((int) (5 * getDensity(that)));

            mGalleryHelper = new PictureAlbumHelper(mHandler);
            // The album is read from the "gallery" extra and is dereferenced below by getPhotos()
            // and ptid, while updateCover copes with null.
            mPictureAlbum = (PictureAlbum) getIntent().getSerializableExtra("gallery");
            updateCover();

            // The click callback hides the old marker and previews the tapped photo; the create
            // callback re-marks a page when its view is rebuilt, since the pager recreates
            // fragments and the marker is not kept otherwise.
            mAdapter = new ImagePagerAdapter(that, that.getSupportFragmentManager(), new OnFragmentListener() {

                @Override
                public void onFragmentClick(ImageFragment fragment, View v) {
                    if (mCurrentSelected != null) {
                        mCurrentSelected.unSelected();
                    }
                    mCurrentSelected = fragment;
                    onSelectedCover(mCurrentSelected.mPhoto);
                }

                @Override
                public void onFragmentCreateView(ImageFragment fragment) {
                    if (fragment.mPhoto != null) {
                        if (isCurrentCover(fragment.mPhoto.url)) {
                            mCurrentSelected = fragment;
                            fragment.selected();
                        } else {
                            fragment.unSelected();
                        }
                    }
                }
            });
            mImagePager.setAdapter(mAdapter);

            // The serialized photos are shown at once so the strip is not empty while the album is
            // fetched; for an online album addAll keeps only photos with a puid.
            List<PictureAlbum.PAPhoto> photos = mPictureAlbum.getPhotos();
            boolean online = mPictureAlbum.isOnline();
            if (photos != null) {
                mAdapter.addAll(photos, online);
            }

            // The loading tips stay up until mHandler gets the reply for this ptid.
            showLoading(true);
            mGalleryHelper.asyncGet(mPictureAlbum.ptid);
        }
    }

    /**
     * Falls back to the default cover drawable when the album or its cover url is null.
     */
    private void updateCover() {
        mCoverUrl = getCover(mPictureAlbum);
        if (mCoverUrl != null) {
            ImageUtils.displayImage(mCoverUrl, mCurrentCover, mOptions, 0);
        } else {
            mCurrentCover.setImageResource(R.drawable.scene_cover_default);
        }
    }

    /**
     * message is a string resource id shown in the loading tips.
     */
    private void showLoading(boolean visible, int message) {
	    mFriendlyTipsLayout.showLoading(visible, true, getString(message));
    }

    private void showLoading(boolean visible) {
        showLoading(visible, R.string.loading_cover);
    }

	/**
	 * Display density used to turn dp into pixels for the page margin and the page width.
	 */
	public static  float getDensity(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

    /**
     * Screen width in pixels, the base for the fraction returned by getPageWidth.
     */
    public static int getWidth(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Dropping pending album replies keeps the handler from refilling the adapter after the
        // activity is gone.
        mHandler.removeMessages(0);

        UARecorderUtils.destroyUARecorder(that);
    }

    /**
     * Cancelling the running task means its onPostExecute is not called, because AsyncTask calls
     * onCancelled instead for a cancelled task; the new task captures the current ptid and
     * selection.
     */
    private void onComplete() {
        if (mEditCoverTask != null) {
            mEditCoverTask.cancel(true);
            mEditCoverTask = null;
        }
        showLoading(true, R.string.post_cover);
        mEditCoverTask = new EditCoverTask(mPictureAlbum.ptid, mSelectedPhoto);
        mEditCoverTask.execute();

    }

    /**
     * A photo without a url is ignored, so neither the selection nor the preview changes.
     */
    private void onSelectedCover(PictureAlbum.PAPhoto photo) {
        if (photo != null && photo.url != null) {
            mSelectedPhoto = photo;
            mCoverUrl = mSelectedPhoto.url;
            ImageUtils.displayImage(photo.url, mCurrentCover, mOptions, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_complete:
                onComplete();
                break;
        }
    }

    /**
     * Null when either the album or its cover url is null.
     */
    private String getCover(PictureAlbum pictureAlbum) {
        if (pictureAlbum != null && pictureAlbum.cover_url != null) {
            return pictureAlbum.cover_url;
        } else {
            return null;
        }
    }

    /**
     * The only path from a thumbnail fragment back to the activity.
     */
    public static interface OnFragmentListener {
        public void onFragmentClick(ImageFragment fragment, View v);

        public void onFragmentCreateView(ImageFragment fragment);
    }

    /**
     * One thumbnail page with a selection marker view that is shown or hidden by the activity.
     */
    public static class ImageFragment extends Fragment implements View.OnClickListener {
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showStubImage(R.drawable.raider_img_src)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        /**
         * Package-private so the activity's listener can read the tapped photo.
         */
        PAPhoto mPhoto;
        private OnFragmentListener mListener = null;
        private View mSelectedView = null;

        /**
         * Used when the framework recreates the fragment; mListener then stays null, so taps are
         * ignored and no create callback is sent.
         */
        public ImageFragment() {
        }

        public ImageFragment(PAPhoto photo, OnFragmentListener listener) {
            mPhoto = photo;
            mListener = listener;
            // Kept in the arguments for the copy the framework recreates after a restore.
            Bundle args = new Bundle();
            args.putSerializable("photo", photo);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The photo is always read from the arguments, so both construction paths end up with
            // the same mPhoto.
            mPhoto = (PAPhoto) getArguments().getSerializable("photo");
            View view = inflater.inflate(R.layout.gallery_image_fragment, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            mSelectedView = view.findViewById(R.id.selected);

            imageView.setOnClickListener(this);
            // The thumbnail is 60 by 60 dp, the same 60 dp that getPageWidth gives each page.
            final int WIDTH = 60;
            final int HEIGHT = 60;
            ImageUtils.displayImageExactDp(mPhoto.url, imageView, mOptions, WIDTH, HEIGHT);

            if (mListener != null) {
                mListener.onFragmentCreateView(this);
            }
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // After destroy the fragment no longer calls back into the activity.
            mListener = null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image:
                    // A tap acts only on a hidden marker, so tapping the selected thumbnail again
                    // does nothing; the marker is shown here and the callback hides the previous
                    // one.
                    if (mSelectedView.getVisibility() == View.GONE && mListener != null) {
                        mSelectedView.setVisibility(View.VISIBLE);
                        mListener.onFragmentClick(this, v);
                    }
                    break;
            }
        }

        public void unSelected() {
            mSelectedView.setVisibility(View.GONE);
        }

        public void selected() {
            mSelectedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty puid marks a photo stored on the server; only such a photo can be sent as the
     * puid parameter.
     */
    private static boolean isOnlineImage(PAPhoto photo) {
        return (photo != null && photo.puid != null && photo.puid.length() > 0);
    }

    /**
     * Builds a new ImageFragment for each position from its own list of photos.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private List<PAPhoto> mPhotos = new ArrayList<PictureAlbum.PAPhoto>();
        private OnFragmentListener mListener = null;

        private Context context;

        public ImagePagerAdapter(Context context, FragmentManager fm, OnFragmentListener listener) {
            super(fm);
            this.context = context;
            mListener = listener;
        }

        /**
         * For an online album, photos without a puid are skipped: five photos of which two lack
         * one give three pages. A null list changes nothing and sends no notify.
         */
        public void addAll(List<PAPhoto> photos, boolean online) {
            if (photos != null) {
                if (online) {
                    for (PAPhoto photo : photos) {
                        if (isOnlineImage(photo)) {
                            mPhotos.add(photo);
                        }
                    }
                } else {
                    mPhotos.addAll(photos);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * This does not notify the pager. Callers follow it with addAll(), which notifies for a
         * non-null list, or notify it themselves.
         */
        public void clear() {
            if (mPhotos != null) {
                mPhotos.clear();
            }
        }

        @Override
        public Fragment getItem(int position) {
            PAPhoto photo = mPhotos.get(position);
            return new ImageFragment(photo, mListener);
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each notify, so the pages follow
            // the refilled list and the create callback marks the cover again.
            return POSITION_NONE;
        }

        /**
         * Width of one page as a fraction of the screen width: 60 dp at density 1.5 on a 720 px
         * screen is 90 / 720 = 0.125. A zero width gives 0.
         */
        @Override
        public float getPageWidth(int position) {
            final int WIDTH = 60;

            float percent = 0;
            if (getWidth(context) > 0) {
                percent = (WIDTH * getDensity(context)) / getWidth(context);
            }
            return percent;
        }
    }

    /**
     * With the 0.125 page width, 1 / 0.125 gives 8 pages per screen; with 8 or fewer photos the
     * touch is consumed so the strip does not scroll, and otherwise the pager handles it. A page
     * width of 0 never consumes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pageCount = 0;

        if (mAdapter.getPageWidth(0) > 0) {
            pageCount = (int) (1.0 / mAdapter.getPageWidth(0));

            if (mAdapter.getCount() <= pageCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact string match on both urls; a null on either side is never the current cover.
     */
    private boolean isCurrentCover(String cover) {
        return (cover != null && mCoverUrl != null && cover.contentEquals(mCoverUrl));
    }

    /**
     * Holds the ptid and the selected photo from the moment complete was tapped, while the album
     * itself is read from the activity.
     */
    private class EditCoverTask extends AsyncTask<Void, Void, Integer> {
        private String mPtid = null;
        private PAPhoto mCover = null;

        public EditCoverTask(String ptid, PAPhoto cover) {
            mPtid = ptid;
            mCover = cover;
        }

        /**
         * Result codes returned by doInBackground and switched on in onPostExecute; they are not
         * the handler's message codes.
         */
        private final static int MSG_POST_SUCCESS = 1;
        private final static int MSG_POST_FAILED = 2;
        private final static int MSG_SAVE_DRAFT_NO_NETWORK = 3;
        private final static int MSG_SAVE_DRAFT_NOT_LOGIN = 4;
        private final static int MSG_SAVE_DRAFT_NOT_PUBLISH = 5;
        private final static int MSG_NO_CHANGED = 6;
        private final static int MSG_CANCELLED = 7;
        private final static int MSG_CANNOT_POST_NO_NETWORK = 8;
        private final static int MSG_CANNOT_POST_NOT_LOGIN = 9;
        private final static int MSG_SAVE_DRAFT = 10;

        public String getUrl() {
            return RequestHelper.getUrl(59, null);
        }

        /**
         * Only called on the branch where isOnlineImage(mCover) holds, so the puid sent is
         * non-empty.
         */
        public ArrayList<BasicNameValuePair> getParameters() {
            ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("ptid", mPtid));
            parameters.add(new BasicNameValuePair("puid", mCover.puid));
            return parameters;
        }

        /**
         * Logged in means a non-empty token from UserCenterManager.
         */
        private boolean isUserLogin() {
            String token = UserCenterManager.getBdsToken(getApplicationContext());

            return (token != null && token.length() > 0);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (isCancelled()) {
                return MSG_CANCELLED;
            } else if (!isChanged(mCover)) {
                // 封面未改变
                return MSG_NO_CHANGED;
            } else {
                UserCenterManager.getBdsToken(getApplicationContext());

                if (HttpUtils.isNetworkConnected()) {
                    if (isUserLogin() && isOnlineImage(mCover) && mPictureAlbum.isOnline()) {
                        // 已登录 + 已发布 + 是线上图片, 直接上传服务器
                        String content = NetClient.uploadString(GalleryEditCoverActivity.this
                                .getApplicationContext(), getUrl(), getParameters());

                        // Only errno 0 counts as success, and then the locally stored cover for
                        // this ptid is removed through the helper.
                        PostTitleResponse response = PostTitleResponse.fromJson(content);
                        if (response != null && response.errno == 0) {
                            mGalleryHelper.removeLocalCover(mPtid);
                            return MSG_POST_SUCCESS;
                        } else {
                            return MSG_POST_FAILED;
                        }
                    } else if (!isOnlineImage(mCover)) {
                        // 本地图片保存草稿
                        save();
                        return MSG_SAVE_DRAFT_NOT_PUBLISH;
                    } else if (!mPictureAlbum.isOnline()) {
                        // 其它保存草稿
                        save();
                        if (!isUserLogin()) {
                            return MSG_SAVE_DRAFT_NOT_LOGIN;
                        } else {
                            return MSG_SAVE_DRAFT;
                        }
                    } else {
                        // 不可上传 + 未登陆 + 已发布 + 是线上图片
                        return MSG_CANNOT_POST_NOT_LOGIN;
                    }
                } else {
                    // 无网络
                    if (!mPictureAlbum.isOnline()) {
                        // 保存草稿
                        save();
                        return MSG_SAVE_DRAFT_NO_NETWORK;
                    } else {
                        return MSG_CANNOT_POST_NO_NETWORK;
                    }
                }
            }
        }

        /**
         * Saves a minimal album holding only the ptid, the changed flag and the new cover url.
         */
        private void save() {
            PictureAlbum pa = new PictureAlbum();
            pa.ptid = mPictureAlbum.ptid;
            pa.isCoverChanged = true;
            pa.cover_url = mCover.url;
            new PictureAlbumHelper().save(pa, true);
        }

        /**
         * A null photo or a null new url is unchanged; a null old cover with a new url, or two
         * different urls, is a change. With old "a" and new "a" it returns false.
         */
        private boolean isChanged(PAPhoto photo) {
            if (photo != null) {
                String cover = mPictureAlbum.cover_url;
                String newCover = photo.url;
                if (cover == null && newCover != null) {
                    return true;
                } else if (cover != null && newCover != null
                        && !cover.contentEquals(newCover)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            showLoading(false);
            switch (result) {
                case MSG_POST_SUCCESS:
                    DialogUtils.showToast(getString(R.string.post_cover_success), true, true);
                    onCoverChanged();
                    break;
                case MSG_POST_FAILED:
                    DialogUtils.showToast(getString(R.string.post_cover_failed), true, true);
                    break;
                case MSG_SAVE_DRAFT_NO_NETWORK:
                    DialogUtils.showToast(getString(R.string.save_draft_no_network), true, true);
                    onCoverChanged();
                    break;
                case MSG_SAVE_DRAFT_NOT_LOGIN:
                    DialogUtils.showToast(getString(R.string.save_draft_not_login), true, true);
                    onCoverChanged();
                    break;
                case MSG_SAVE_DRAFT_NOT_PUBLISH:
                    onCoverChanged();
                    break;
                case MSG_NO_CHANGED:
                    // 未改变不保存草稿
                    finish();
                    break;
                case MSG_CANCELLED:
                    break;
                case MSG_CANNOT_POST_NOT_LOGIN:
                    DialogUtils.showToast(getString(R.string.cannot_post_not_login), true, true);
                    break;
                case MSG_SAVE_DRAFT:
                    DialogUtils.showToast(getString(R.string.save_draft), true, true);
                    onCoverChanged();
                    break;
                case MSG_CANNOT_POST_NO_NETWORK:
                    DialogUtils.showToast(getString(R.string.cannot_post_no_network), true, true);
                    break;
            }
        }

        /**
         * Only reached after isChanged returned true, so mCover is non-null here; it broadcasts
         * the edit, returns the new url in the "cover" extra with RESULT_OK and finishes.
         */
        private void onCoverChanged() {
            if (mCover != null) {
                PictureAlbumMyListFragment.sendAlbumEditedBroadcast(getApplicationContext(), mPtid, null, mCover.url, false);
                Intent data = new Intent();
                data.putExtra("cover", mCover.url);
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }
    }
}
