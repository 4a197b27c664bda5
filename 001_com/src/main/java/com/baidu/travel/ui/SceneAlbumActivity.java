/*
 * Full-screen pager over the images of an album. start can hand over the tapped thumbnail's
 * bitmap, in the static mBitmap, together with its screen position, size and orientation, so that
 * BigPictureEnterAndExitAnimator can grow the picture out of the thumbnail. onCreate builds the
 * views, reads the URLs and captions from the albums extra, sets up the pager, and runs the enter
 * animation only on first creation. Page changes refresh the "n/total" counter and the caption.
 * The thumbnail is hidden and the pager shown only after both the enter animation and the first
 * image load have finished, in either order. finish plays the exit animation first when an
 * animator exists.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.model.SceneNew.AlbumItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.anim.BigPictureEnterAndExitAnimator;
import com.baidu.travel.ui.anim.BigPictureEnterAndExitAnimator.AnimationEndListener;
import com.baidu.travel.ui.widget.ImagePager;
import com.baidu.travel.ui.widget.ImagePager.PagerImageLoadListener;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class SceneAlbumActivity extends BaseActivity implements OnPageChangeListener,
        OnClickListener, AnimationEndListener, PagerImageLoadListener, OnPhotoTapListener {
    private RelativeLayout mLayoutTop = null;
    private RelativeLayout mLayoutBottom = null;
    private View mBtnBack = null;
    private View mBtnSave = null;
    private TextView mTxtRatio = null;
    private TextView mTxtTitle = null;
    private TextView mTxtDesc = null;
    private ImagePager mImagePager;
    private int mImageIndex = -1;
    private boolean mIsCityAlbum = false;
    private String[] mImageUrls = null;
    private ArrayList<AlbumItem> mAlbums = null;
    private int mImageCount = 0;
    private boolean mFrameShowing = true;

    /**
     * Uses the enter animation by default.
     */
    public static final void start(Activity activity, Bundle extras, ImageView ivPhoto) {
        start(activity, extras, ivPhoto, true);
    }

    /**
     * Static so the thumbnail bitmap reaches the new activity instance without going through the
     * intent. It is cleared when finish completes.
     */
    static Bitmap mBitmap;

    public static final void start(Activity activity, Bundle extras, ImageView ivPhoto,
            boolean hasEnterAnim) {

        Intent intent = new Intent(activity, SceneAlbumActivity.class);
        intent.putExtras(extras);
        boolean animate = hasEnterAnim;
        // The animated path runs only on Honeycomb or later.
        if (CompatibilityUtils.hasHoneycomb() && animate) {
            // A failure in this block is caught and printed, for example a drawable that is not a
            // BitmapDrawable. In that case the album is started without the animation.
            try {
                int[] p = new int[2];
                ivPhoto.getLocationOnScreen(p);
                int orientation = activity.getResources().getConfiguration().orientation;
                // The cast throws for any drawable that is not a BitmapDrawable, which sends the
                // launch into the catch block.
                mBitmap = ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap();
                intent.putExtra("orientation", orientation).putExtra("thumbnailLeft", p[0])
                        .putExtra("thumbnailTop", p[1]).putExtra("thumbnailWidth", ivPhoto.getWidth())
                        .putExtra("thumbnailHeight", ivPhoto.getHeight()).putExtra("animate", true);
                activity.startActivity(intent);
                // A zero transition turns off the system animation so only the custom one is seen.
                activity.overridePendingTransition(0, 0);// 去除系统动画
            } catch (Exception e) {
                e.printStackTrace();
                // Removing the flag keeps onCreate from trying an enter animation whose extras may
                // be incomplete.
                intent.removeExtra("animate");
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before the content view is set, which happens in
        // setupContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Views, data and pager are set up only when setupContentView reports success.
        if (setupContentView(R.layout.act_scene_album)) {
            setupViews();
            initData();
            initPager();
            if (null != getIntent().getExtras() && getIntent().getBooleanExtra("animate", false)) {
                // A recreated activity, for example after rotation, has a saved state and does not
                // replay the enter animation.
                if (savedInstanceState == null) {
                    initEnterAnim();
                }
            }
        }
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

        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131625914:
                finish();
                break;
            case R.id.share_photo:
                // The index check guards the URL array, which can be null when the albums extra
                // was missing.
                if (mImagePager != null && mImageUrls != null
                        && mImagePager.getCurrentItem() < mImageUrls.length) {
                    String url = mImageUrls[mImagePager.getCurrentItem()];
                    saveImage(url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        mImageIndex = position;
        updateRatioText();
        showBottomInfo();
        if (mIsCityAlbum) {
            // Viewing statistics are recorded only for city albums.
            StatisticsHelper.onEvent(getApplicationContext(), "V2_city_others", "大图浏览量");
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initEnterAnim() {
        if (CompatibilityUtils.hasHoneycomb()) {
            mThumbnailView = (ImageView) findViewById(R.id.thumbnail);
            mPictureAnimator = new BigPictureEnterAndExitAnimator(mThumbnailView, mImagePager,
                    this, mBitmap);
            mPictureAnimator.bind(getIntent().getExtras());
        }
    }

    private void setupViews() {
        mLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        mLayoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mBtnBack = findViewById(2131625914);
        mBtnSave = findViewById(R.id.share_photo);
        mTxtRatio = (TextView) findViewById(R.id.ratio);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);
        mImagePager = (ImagePager) findViewById(R.id.view_pager);

        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
        if (mBtnSave != null) {
            mBtnSave.setOnClickListener(this);
        }
    }

    /**
     * The description view is hidden here, although showBottomInfo still sets its text.
     */
    private void initPager() {
        View txt_desc = findViewById(R.id.txt_desc);
        txt_desc.setVisibility(View.GONE);

        mImagePager.setOnPageChangeListener(this);
        mImagePager.init(this, mImageUrls);
        mImagePager.setCurrentItem(mImageIndex);

        updateRatioText();
        showBottomInfo();
        if (mIsCityAlbum) {
            StatisticsHelper
                    .onEvent(getApplicationContext(), "V2_city_others", "大图浏览量");
        }
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays -1 when the extra is absent; showBottomInfo then skips the caption because of
            // its index check.
            mImageIndex = extras.getInt("img_index", -1);
            mAlbums = (ArrayList<AlbumItem>) extras.getSerializable("albums");
            if (mAlbums != null) {
                mImageCount = mAlbums.size();
                // One slot per album item. A null item leaves a null URL, which saveImage ignores
                // through its empty check.
                mImageUrls = new String[mImageCount];
                AlbumItem albumItem;
                for (int i = 0; i < mImageCount; i++) {
                    albumItem = mAlbums.get(i);
                    if (albumItem != null) {
                        mImageUrls[i] = albumItem.pic_url;
                    }
                }
            }
            mIsCityAlbum = extras.getBoolean("city");
        }
    }

    private void showBottomInfo() {
        if (mTxtTitle == null || mTxtDesc == null) {
            return;
        }

        String title = null;
        String desc = null;
        // Reads the caption only when the index is in range and both the item and its ext are
        // non-null.
        if (mAlbums != null && mImageIndex >= 0 && mImageIndex < mAlbums.size()
                && mAlbums.get(mImageIndex) != null && mAlbums.get(mImageIndex).ext != null) {
            title = mAlbums.get(mImageIndex).ext.title;
            desc = mAlbums.get(mImageIndex).ext.desc;
        }

        // The literal string "null" is treated as no value, the same as an empty string.
        if (!TextUtils.isEmpty(title) && !title.equals("null")) {
            mTxtTitle.setText(title);
        } else {
            mTxtTitle.setText("");
        }

        if (!TextUtils.isEmpty(desc) && !desc.equals("null")) {
            mTxtDesc.setText(desc);
        } else {
            mTxtDesc.setText("");
        }
    }

    private void updateRatioText() {
        // Shows a one-based position; index 2 of 5 images gives "3/5".
        mTxtRatio.setText(mImageIndex + 1 + "/" + mImageCount);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Tapping the photo closes the album, with the exit animation when there is one.
        finish();
    }

    private void toggleMenu() {
        if (mFrameShowing) {
            mLayoutTop.setVisibility(View.INVISIBLE);
            mLayoutBottom.setVisibility(View.INVISIBLE);

            mFrameShowing = false;
        } else {
            mLayoutTop.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);

            mFrameShowing = true;
        }
    }

    /**
     * For http and https URLs the file comes from the image loader's disk cache; any other string
     * is treated as a local path. FileUtils does the saving asynchronously.
     */
    private void saveImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        File sourceFile = null;
        if (HttpUtils.isHttp(url) || HttpUtils.isHttps(url)) {
            sourceFile = ImageLoader.getInstance().getDiscCache().get(url);
        } else {
            sourceFile = new File(url);
        }
        FileUtils.asyncSavePhotoFile(this, url, sourceFile);
    }

    @Override
    public void finish() {
        // Performs the real finish and drops the static bitmap. It is handed to the animator so
        // that it runs after the exit animation.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mBitmap = null;
                SceneAlbumActivity.super.finish();
                SceneAlbumActivity.this.overridePendingTransition(0, 0);// 去除系统动画
            }
        };

        if (mPictureAnimator != null) {
            mPictureAnimator.updateImageViewAndExit(mImagePager.getCurrentImageView(), r);
        } else {
            r.run();
        }
    }

    ImageView mThumbnailView;
    BigPictureEnterAndExitAnimator mPictureAnimator;

    /**
     * mWaitImageLoadEvent is set when the enter animation ends and mImageLoaded when a page image
     * arrives. Whichever callback comes second swaps the thumbnail for the pager.
     */
    boolean mWaitImageLoadEvent;
    boolean mImageLoaded;

    @Override
    public void onImageLoadComplete(int i) {
        mImageLoaded = true;
        if (mImageLoaded && mWaitImageLoadEvent && CompatibilityUtils.hasHoneycomb()) {
            mThumbnailView.setAlpha(0f);
            mImagePager.setAlpha(1f);
            mWaitImageLoadEvent = false;
        }
    }

    @Override
    public boolean renderPreloadImage(int i, ImageView iv) {
        if (mImagePager != null && mImagePager.getAdapter() != null
                && mImagePager.getAdapter().getCount() > 0 && i == mImageIndex) {
            iv.setImageBitmap(mBitmap);
            return true;
        }
        return false;
    }

    @Override
    public void onEnterAnimationComplete() {
        mWaitImageLoadEvent = true;

        // When the image is already loaded, the swap happens here and the flag is reset so it does
        // not run again.
        if (mImageLoaded && mThumbnailView != null && mImagePager != null && mWaitImageLoadEvent
                && CompatibilityUtils.hasHoneycomb()) {
            mThumbnailView.setAlpha(0f);
            mImagePager.setAlpha(1f);
            mWaitImageLoadEvent = false;
        }
    }
}
