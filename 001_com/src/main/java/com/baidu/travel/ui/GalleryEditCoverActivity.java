/*
 * Lets the user pick a new cover photo for the album passed in the "gallery" intent extra and then
 * applies that choice. Thumbnails sit in a ViewPager fed by ImagePagerAdapter; each is an
 * ImageFragment that reports its creation and clicks through OnFragmentListener, so the activity
 * keeps a single highlighted fragment and previews the chosen photo in the large cover view. On
 * create the album from the intent is shown at once, then PictureAlbumHelper reloads it and its
 * reply arrives on mHandler as message 0, which replaces the pager contents. The complete button
 * runs EditCoverTask, which posts the cover to the server, saves it as a local draft or refuses.
 * It then reports through toasts, a broadcast and an OK result carrying the cover url.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.image.ImageUtils;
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
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GalleryEditCoverActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ViewPager mImagePager = null;
    PictureAlbum mPictureAlbum = null;
    ImagePagerAdapter mAdapter = null;
    private ImageView mCurrentCover = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    /**
     * Shows the loading drawable while an image loads and caches it in memory and on disc;
     * updateCover falls back to the same drawable when the album has no cover.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).showStubImage(R.drawable.bg_image_list_loading).cacheInMemory(true)
            .cacheOnDisc(true).build();
    /**
     * Stays null until a thumbnail is clicked; in that case EditCoverTask finds no change and
     * simply finishes the activity.
     */
    private PAPhoto mSelectedPhoto = null;
    /**
     * Url shown in the large preview, set from the album by updateCover or from a click by
     * onSelectedCover; isCurrentCover compares against it to decide which thumbnail is
     * highlighted.
     */
    private String mCoverUrl = null;
    PictureAlbumHelper mGalleryHelper = null;

    /**
     * Fragment whose highlight is on, so a later click can turn it off before another one is
     * marked.
     */
    ImageFragment mCurrentSelected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class could not set up the layout, nothing else in onCreate runs.
        if (!setupContentView(R.layout.activity_gallery_edit_cover)) {
            return;
        }

        // The album only comes from the intent extras, so without them there is nothing to edit.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.gallery_edit_cover_title)).setText(R.string.gallery_edit_cover_title);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.detail_friendly_tip);

        mImagePager = (ViewPager) findViewById(R.id.gallery_edit_cover_image_pager);
        mCurrentCover = (ImageView) findViewById(R.id.gallery_edit_cover_current_cover);
        ImageButton back = (ImageButton) findViewById(R.id.back_button);
        Button complete = (Button) findViewById(R.id.gallery_complete_button);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        mImagePager.setOnTouchListener(this);
        // Converts a 5 dp gap to pixels, e.g. density 2.0 gives a 10 px margin between thumbnails.
        mImagePager.setPageMargin((int) (getDensity() * 5));

        // The helper reports its asynchronous load back through mHandler.
        mGalleryHelper = new PictureAlbumHelper(mHandler);

        mPictureAlbum = (PictureAlbum) getIntent().getSerializableExtra("gallery");
        // Runs before the adapter exists so mCoverUrl is already set when the first fragments ask
        // whether they hold the current cover.
        updateCover();
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), new OnFragmentListener() {

            // Called every time a fragment builds its view, including when the pager rebuilds one
            // after scrolling, so the highlight is re-derived from mCoverUrl, which after a click
            // holds the clicked photo's url.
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

            @Override
            public void onFragmentClick(ImageFragment fragment, View v) {
                // The clicked fragment has already made its own highlight visible; only the
                // previous one is cleared here before the preview is updated.
                if (mCurrentSelected != null) {
                    mCurrentSelected.unSelected();
                }
                mCurrentSelected = fragment;
                onSelectedCover(mCurrentSelected.mPhoto);
            }
        });
        mImagePager.setAdapter(mAdapter);
        List<PAPhoto> photos = mPictureAlbum.getPhotos();
        boolean isOnline = mPictureAlbum.isOnline();
        // For an online album addAll keeps only photos that have a puid.
        if (photos != null) {
            mAdapter.addAll(photos, isOnline);
        }

        // The loading tip stays up until mHandler receives message 0 from the helper.
        showLoading(true);
        mGalleryHelper.asyncGet(mPictureAlbum.ptid);
    }

    /**
     * Handles message 0 from PictureAlbumHelper: with arg1 of 1 and an album in obj the album is
     * replaced and the pager refilled; any other arg1 just hides the loading tip.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive once the activity is finishing are ignored, so no views are
            // touched after finish.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        if (msg.obj != null) {
                            mPictureAlbum = (PictureAlbum) msg.obj;
                            if (mPictureAlbum != null) {
                                // The preview is refreshed only when arg2 is 1 and the reloaded
                                // album has a cover url; updateCover also resets mCoverUrl and
                                // with it which thumbnail is highlighted.
                                if (msg.arg2 == 1 && mPictureAlbum.cover_url != null) {
                                    updateCover();
                                }
                                showLoading(false);
                                List<PAPhoto> photos = mPictureAlbum.getPhotos();
                                // clear does not notify the adapter; the notification comes from
                                // addAll, or from here when the album has no photos.
                                mAdapter.clear();
                                // isOnline is read from the reloaded album, so the puid filter
                                // follows its current state.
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
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Takes the cover url from mPictureAlbum and displays it, or the loading drawable when the
     * album or its url is null.
     */
    final void updateCover() {
        mCoverUrl = getCover(mPictureAlbum);
        if (mCoverUrl != null) {
            ImageUtils.displayImage(mCoverUrl, mCurrentCover, mOptions, 0);
        } else {
            mCurrentCover.setImageResource(R.drawable.bg_image_list_loading);
        }
    }

    /**
     * result switches the tip on or off; the message text comes from the string resource resId.
     */
    private void showLoading(boolean result, int resId) {
        mFriendlyTipsLayout.showLoading(result, true, getString(resId));
    }

    final void showLoading(boolean result) {
        showLoading(result, R.string.loading);
    }

    /**
     * Static and based on the application context so the static adapter can call it; a 320 dpi
     * screen reports 2.0.
     */
    public static float getDensity() {
        WindowManager wm = (WindowManager) BaiduTravelApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.density;
    }

    /**
     * Screen width in pixels, used with getDensity to size each pager page.
     */
    public static int getWidth() {
        WindowManager wm = (WindowManager) BaiduTravelApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(GalleryEditCoverActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(GalleryEditCoverActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load result so the handler does not run against a destroyed activity.
        mHandler.removeMessages(0);
        UARecorderUtils.destroyUARecorder(GalleryEditCoverActivity.this);
    }

    /**
     * A photo counts as uploaded only when it has a non-empty puid; a null photo counts as not
     * uploaded.
     */
    static boolean isOnlineImage(PAPhoto photo) {
        if (photo != null) {
            if (photo.puid != null && photo.puid.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private EditCoverTask mEditCoverTask = null;

    private void onComplete() {
        // Only one task runs at a time; a cancelled AsyncTask does not get onPostExecute, so the
        // earlier task cannot finish the activity afterwards.
        if (mEditCoverTask != null) {
            mEditCoverTask.cancel(true);
            mEditCoverTask = null;
        }
        showLoading(true, R.string.gallery_edit_cover_loading);
        // mSelectedPhoto may be null here; the task handles that as an unchanged cover.
        mEditCoverTask = new EditCoverTask(this, mPictureAlbum.ptid, mSelectedPhoto);
        mEditCoverTask.execute();
    }

    final void onSelectedCover(PAPhoto photo) {
        // A photo without a url is ignored; otherwise it becomes the pending choice and is
        // previewed, while mPictureAlbum is left untouched until the task runs.
        if (photo != null && photo.url != null) {
            mSelectedPhoto = photo;
            mCoverUrl = mSelectedPhoto.url;
            ImageUtils.displayImage(photo.url, mCurrentCover, mOptions, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_complete_button:
                onComplete();
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    private String getCover(PictureAlbum album) {
        if (album != null) {
            return album.cover_url;
        }
        return null;
    }

    // Swallows touches when all thumbnails already fit on one page.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAdapter.getPageWidth(0) > 0) {
            // Number of thumbnails that fit on screen: density 2 and width 800 give a page width
            // of 0.15, and 1 / 0.15 truncates to 6, so with 6 or fewer photos the pager's own
            // handler never sees the touch.
            int width = (int) (1.0 / mAdapter.getPageWidth(0));
            if (mAdapter.getCount() <= width) {
                return true;
            }
        }
        return false;
    }

    final boolean isCurrentCover(String url) {
        // Compares by content; a null on either side counts as not the current cover.
        return url != null && mCoverUrl != null && url.contentEquals(mCoverUrl);
    }

    /**
     * Lets each thumbnail fragment hand its creation and clicks back to the activity, which owns
     * the selection state.
     */
    public interface OnFragmentListener {

        public void onFragmentClick(ImageFragment fragment, View v);

        public void onFragmentCreateView(ImageFragment fragment);

    }

    /**
     * One thumbnail page; mSelectedView is an overlay whose visibility marks the selected photo.
     */
    public static class ImageFragment extends Fragment implements View.OnClickListener {

        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .showStubImage(R.drawable.bg_image_list_processing).cacheInMemory(true).cacheOnDisc(true).build();
        PAPhoto mPhoto;
        private OnFragmentListener mListener = null;

        private View mSelectedView = null;

        /**
         * Used by the framework to recreate the fragment; such a copy has no listener, so it shows
         * its photo but never reports creation or clicks.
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
            // Reads the photo back from the arguments so both constructor paths end up with it.
            mPhoto = (PAPhoto) getArguments().getSerializable("photo");
            View view = inflater.inflate(R.layout.view_pager_gallery_edit_cover_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.gallery_edit_cover_image);
            mSelectedView = view.findViewById(R.id.gallery_edit_cover_selected_bg);
            image.setOnClickListener(this);
            // Loaded at 60 by 60 dp, the same 60 dp that getPageWidth gives each page.
            ImageUtils.displayImageExactDp(mPhoto.url, image, mOptions, 60, 60);
            if (mListener != null) {
                mListener.onFragmentCreateView(ImageFragment.this);
            }
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the listener so a destroyed fragment no longer reaches into the activity.
            mListener = null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gallery_edit_cover_image:
                    // Clicking a thumbnail that is already highlighted does nothing; otherwise the
                    // overlay is shown before the activity is told.
                    if (mSelectedView.getVisibility() == View.GONE && mListener != null) {
                        mSelectedView.setVisibility(View.VISIBLE);
                        mListener.onFragmentClick(ImageFragment.this, v);
                    }
                    break;
                default:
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
     * Feeds the pager from mPhotos and creates a new ImageFragment for each page the pager asks
     * for.
     */
    static class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<PAPhoto> mPhotos = new ArrayList<PAPhoto>();
        private OnFragmentListener mListener = null;

        public ImagePagerAdapter(FragmentManager fm, OnFragmentListener listener) {
            super(fm);
            mListener = listener;
        }

        /**
         * Appends rather than replaces, so callers clear first; it notifies only when photos is
         * non-null, which is why mHandler notifies itself for a null list.
         */
        public void addAll(List<PAPhoto> photos, boolean isOnline) {
            if (photos != null) {
                if (isOnline) {
                    for (PAPhoto p : photos) {
                        if (GalleryEditCoverActivity.isOnlineImage(p)) {
                            mPhotos.add(p);
                        }
                    }
                } else
                    mPhotos.addAll(photos);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            if (mPhotos != null) {
                mPhotos.clear();
            }
        }

        @Override
        public Fragment getItem(int position) {
            PAPhoto photo = mPhotos.get(position);
            // Each fragment gets the shared listener, so every page reports to the same activity
            // callbacks.
            return new ImageFragment(photo, mListener);
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after
            // notifyDataSetChanged, so a replaced list is shown instead of stale fragments.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page is 60 dp as a fraction of the screen width, e.g. 2 × 60 / 800 = 0.15,
            // about six and a half thumbnails per screen; 0 is returned when the width is unknown,
            // which onTouch treats as no blocking.
            if (GalleryEditCoverActivity.getWidth() > 0) {
                return GalleryEditCoverActivity.getDensity() * 60 / GalleryEditCoverActivity.getWidth();
            }
            return 0;
        }

    }

    /**
     * Decides in the background how the chosen cover is applied and reports the outcome to the
     * activity in onPostExecute, which runs on the UI thread.
     */
    static class EditCoverTask extends AsyncTask<Void, Void, Integer> {

        final GalleryEditCoverActivity mActivity;

        /**
         * Result codes that doInBackground hands to onPostExecute, which picks the toast and
         * whether the activity closes.
         */
        private static final int MSG_POST_SUCCESS = 1;
        private static final int MSG_POST_FAILED = 2;
        private static final int MSG_SAVE_DRAFT_NO_NETWORK = 3;
        private static final int MSG_SAVE_DRAFT_NOT_LOGIN = 4;
        private static final int MSG_SAVE_DRAFT_NOT_PUBLISH = 5;
        private static final int MSG_NO_CHANGED = 6;
        private static final int MSG_CANCELLED = 7;
        private static final int MSG_CANNOT_POST_NO_NETWORK = 8;
        private static final int MSG_CANNOT_POST_NOT_LOGIN = 9;
        private static final int MSG_SAVE_DRAFT = 10;

        private String mPtid = null;
        private PAPhoto mCover = null;

        public EditCoverTask(GalleryEditCoverActivity activity, String ptid, PAPhoto cover) {
            super();
            mActivity = activity;
            mPtid = ptid;
            mCover = cover;
        }

        public String getUrl() {
            return RequestHelper.getUrl(59, null);
        }

        /**
         * Sends the album ptid and the cover's puid; mCover is non-null here because
         * doInBackground returns earlier when isChanged gets null.
         */
        public ArrayList<BasicNameValuePair> getParameters() {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("ptid", mPtid));
            params.add(new BasicNameValuePair("puid", mCover.puid));
            return params;
        }

        private boolean isUserLogin() {
            final String bdsToken = UserCenterManager.getBdsToken(mActivity.getApplicationContext());
            return bdsToken != null && bdsToken.length() > 0;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Starts as a failure so any path that assigns nothing reports failure.
            Integer reuslts = MSG_POST_FAILED;
            if (isCancelled()) {
                return MSG_CANCELLED;
            }
            // An unchanged or missing cover ends the task here, so no network call or draft save
            // happens.
            if (!isChanged(mCover)) {
                return MSG_NO_CHANGED;
            }
            final String bdsToken = UserCenterManager.getBdsToken(mActivity.getApplicationContext());
            if (HttpUtils.isNetworkConnected()) {
                // has network
                if (isUserLogin() && GalleryEditCoverActivity.isOnlineImage(mCover) && mActivity.mPictureAlbum.isOnline()) {
                    // online
                    String content = NetClient.uploadString(mActivity.getApplicationContext(), getUrl(), getParameters());
                    PostTitleResponse res = PostTitleResponse.fromJson(content);
                    if (res != null && res.errno == 0) {
                        // post success
                        reuslts = MSG_POST_SUCCESS;
                        // After the server accepts the cover, any locally saved cover for this
                        // album is removed.
                        mActivity.mGalleryHelper.removeLocalCover(mPtid);
                    } else {
                        // post failed
                        reuslts = MSG_POST_FAILED;
                    }
                } else if (!GalleryEditCoverActivity.isOnlineImage(mCover)) {
                    // save draft local
                    save();
                    // tip save draft success
                    reuslts = MSG_SAVE_DRAFT_NOT_PUBLISH;
                } else if (!mActivity.mPictureAlbum.isOnline()) {
                    // save draft local
                    save();
                    if (!isUserLogin()) {
                        // tip please login in first!
                        reuslts = MSG_SAVE_DRAFT_NOT_LOGIN;
                    } else {
                        // tip save draft success
                        reuslts = MSG_SAVE_DRAFT;
                    }
                } else {
                    // Remaining case: album online and cover uploaded, but the user is not logged
                    // in.
                    reuslts = MSG_CANNOT_POST_NOT_LOGIN;
                }
            } else {
                // no network
                if (!mActivity.mPictureAlbum.isOnline()) {
                    save();
                    // tip you can save draft success
                    reuslts = MSG_SAVE_DRAFT_NO_NETWORK;
                } else {
                    // tip no network cannot post
                    reuslts = MSG_CANNOT_POST_NO_NETWORK;
                }
            }
            return reuslts;
        }

        private void save() {
            // Builds a bare album carrying only ptid, the changed flag and the new cover url, and
            // saves it through a helper created without a handler.
            PictureAlbum album = new PictureAlbum();
            album.ptid = mActivity.mPictureAlbum.ptid;
            album.isCoverChanged = true;
            album.cover_url = mCover.url;
            new PictureAlbumHelper().save(album, true);
        }

        /**
         * For example, old "a" and new "a" is unchanged, old null and new "b" is changed, and a
         * null cover or a cover with a null url is unchanged.
         */
        private boolean isChanged(PAPhoto cover) {
            if (cover != null) {
                String oldCover = mActivity.mPictureAlbum.cover_url;
                String newCover = cover.url;
                if (oldCover == null && newCover != null) {
                    return true;
                } else if (oldCover != null && newCover != null && !oldCover.contentEquals(newCover)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The loading tip is hidden for every result; failure codes leave the activity open so
            // the user can try again.
            mActivity.showLoading(false);
            switch (result) {
                case MSG_CANCELLED:
                    break;
                case MSG_NO_CHANGED:
                    // Nothing to apply, so the activity closes without setting a result.
                    mActivity.finish();
                    break;
                case MSG_POST_SUCCESS:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_edit_cover_success), true, true);
                    onCoverChanged();
                    break;
                case MSG_POST_FAILED:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_edit_cover_failed), true, true);
                    break;
                case MSG_SAVE_DRAFT:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_save_draft_success), true, true);
                    onCoverChanged();
                    break;
                case MSG_SAVE_DRAFT_NOT_PUBLISH:
                    onCoverChanged();
                    break;
                case MSG_SAVE_DRAFT_NO_NETWORK:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_save_draft_no_network_success), true, true);
                    onCoverChanged();
                    break;
                case MSG_SAVE_DRAFT_NOT_LOGIN:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_save_draft_not_login_success), true, true);
                    onCoverChanged();
                    break;
                case MSG_CANNOT_POST_NO_NETWORK:
                    DialogUtils.showToast(mActivity.getString(R.string.loading_no_network_data), true, true);
                    break;
                case MSG_CANNOT_POST_NOT_LOGIN:
                    DialogUtils.showToast(mActivity.getString(R.string.gallery_can_not_post_cover_not_login), true, true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Announces the edit, returns RESULT_OK with the new url in "cover", and closes the
         * activity; with a null cover it only closes.
         */
        private void onCoverChanged() {
            if (mCover != null) {
                PictureAlbumMyListFragment.sendAlbumEditedBroadcast(mActivity.getApplicationContext(), mPtid, null,
                        mCover.url, false);
                Intent intent = new Intent();
                intent.putExtra("cover", mCover.url);
                mActivity.setResult(Activity.RESULT_OK, intent);
            }
            mActivity.finish();
        }
    }
}
