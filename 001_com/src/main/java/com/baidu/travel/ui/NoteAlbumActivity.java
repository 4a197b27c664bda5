/*
 * Shows a full-screen, swipeable gallery of pictures that can span several albums, zooming in from
 * the caller's thumbnail. The static start helpers put the thumbnail's screen position, size and
 * orientation into the intent and keep its bitmap in a shared static field. onCreate reads the
 * extras in initData and then does one of three things: it fetches an album by picture id, fetches
 * one album, or builds the pager straight from the given URLs. Album fetches run on background Job
 * threads and post their results to mHandler. Those results are merged into flat URL, title and
 * location arrays indexed by global image offset. Page changes update the counter, the captions
 * and the recommended-picture id, and they trigger loading of neighbouring albums.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.Job;
import com.baidu.travel.model.Album;
import com.baidu.travel.model.Picture;
import com.baidu.travel.net.response.AlbumResponse;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.anim.BigPictureEnterAndExitAnimator;
import com.baidu.travel.ui.widget.ImagePager;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NoteAlbumActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        BigPictureEnterAndExitAnimator.AnimationEndListener, ImagePager.PagerImageLoadListener,
        PhotoViewAttacher.OnPhotoTapListener {

    /**
     * What codes for mHandler. Only the first two have a case; any other code goes to the default
     * branch.
     */
    protected static final int MSG_ALBUM_BY_IMAGE_ID_LOADED = 2;
    protected static final int MSG_ALBUM_LOADED = 3;
    protected static final int MSG_PICS_LOADED = 4;
    
    // intent key
    public static final String KEY_SHOW_BOTTOM_INFO = "show_bottom_info";
    /**
     * Result extra that holds the pager index the user was on when the activity finished.
     */
    public static final String KEY_ON_FINISH_INDEX = "on_finish_index"; 

    private RelativeLayout mLayoutTop = null;
    private RelativeLayout mLayoutBottom = null;
    private View mBtnBack = null;
    private View mBtnSave = null;
    private TextView mLikeCount = null;
    private TextView mTxtRatio = null;
    private TextView mTxtTitle = null;
    private TextView mTxtLocation = null;
    private ImageView mImgTitle = null;
    private ImageView mImgLocation = null;
    
    private String mImageId = null;
    /**
     * Picture index within mAlbumId from the extras, or -1 when absent.
     */
    private int mImageIndex = -1;
    private String mAlbumId = null;
    /**
     * URLs for all albums in mAlbums order, laid end to end. A null slot means that album's
     * pictures have not been fetched yet.
     */
    private String[] mImageUrls = null;
    /**
     * Keyed by global image offset, the same index space as mImageUrls.
     */
    private SparseArray<String> mImageTitles = new SparseArray<String>();
    private SparseArray<String> mImageLocations = new SparseArray<String>();
    private List<Album> mAlbums = null;
    
    /**
     * Index in mAlbums of the album that holds the current page, or -1 until an offset has been
     * calculated.
     */
    private int mAlbumOffset = -1;
    /**
     * Global page index across all albums, or -1 before it is known.
     */
    private int mImageOffset = -1;
    /**
     * Sum of the counts of every album in mAlbums, or the URL list length when no albums were
     * passed.
     */
    private int mImageCount = 0;
    
    private boolean mFrameShowing = true;

    ImagePager mImagePager;

    boolean mShowBottomInfo;
    
    ImageView mThumbnailView;
    /**
     * Static so the caller's start helper can hand the thumbnail bitmap to the new instance
     * without putting it in the intent. finish sets it back to null.
     */
    static Bitmap mBitmap;
    BigPictureEnterAndExitAnimator mPictureAnimator;
    private PictureRecommendController controller;
    /**
     * mImageLoaded and mWaitImageLoadEvent let the thumbnail be swapped for the pager only after
     * both the first image load and the end of the enter animation, whichever comes last.
     */
    boolean mImageLoaded;
    boolean mWaitImageLoadEvent;

    /**
     * Created during field initialisation on the main thread, so album results posted from
     * background Jobs are handled there before they touch views and arrays.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALBUM_BY_IMAGE_ID_LOADED:
                    onFinishLoadAlbumByImageId((AlbumResponse)msg.obj);
                    break;
                case MSG_ALBUM_LOADED:
                    onFinishLoadAlbum((Album)msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    
    /**
     * On Honeycomb or later with a bitmap thumbnail, adds the thumbnail geometry and animate=true
     * and suppresses the default transition so the zoom animation can play. Otherwise it starts
     * plainly. Exceptions inside the try are only printed.
     */
    public static final void start(Activity activity, Bundle extras, ImageView thumbnail) {
        Intent intent = new Intent(activity, NoteAlbumActivity.class);
        intent.putExtras(extras);
        
        if(CompatibilityUtils.hasHoneycomb()) {
            try {
                int[] screenLocation = new int[2];
                thumbnail.getLocationOnScreen(screenLocation);
                // pass orientation info. 
                int orientation = activity.getResources().getConfiguration().orientation;
                
                // save bitmap.
                if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) {
                    activity.startActivity(intent);
                    return;
                }
                mBitmap = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap();

                intent.putExtra("orientation", orientation)
                .putExtra("thumbnailLeft", screenLocation[0])
                .putExtra("thumbnailTop", screenLocation[1])
                .putExtra("thumbnailWidth", thumbnail.getWidth())
                .putExtra("thumbnailHeight", thumbnail.getHeight())
                .putExtra("animate", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.startActivity(intent);
        }
    }
    
    /**
     * Same as start, but on the animated path it uses the request code so the caller gets
     * KEY_ON_FINISH_INDEX back in onActivityResult.
     */
    public static final void startForResult(Activity activity, Bundle extras, ImageView thumbnail, int requestCode) {
        Intent intent = new Intent(activity, NoteAlbumActivity.class);
        intent.putExtras(extras);

        if(CompatibilityUtils.hasHoneycomb()) {
            try {
                int[] screenLocation = new int[2];
                thumbnail.getLocationOnScreen(screenLocation);
                // pass orientation info. 
                int orientation = activity.getResources().getConfiguration().orientation;

                // save bitmap.
                if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) {
                    activity.startActivityForResult(intent, requestCode);
                    return;
                }
                mBitmap = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap();

                intent.putExtra("orientation", orientation)
                .putExtra("thumbnailLeft", screenLocation[0])
                .putExtra("thumbnailTop", screenLocation[1])
                .putExtra("thumbnailWidth", thumbnail.getWidth())
                .putExtra("thumbnailHeight", thumbnail.getHeight())
                .putExtra("animate", true);
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(0, 0);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.startActivity(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note layout carries the bottom title and location bar. Its flag also forces the
        // ratio text to show for a single image.
        mShowBottomInfo = getIntent().getBooleanExtra(KEY_SHOW_BOTTOM_INFO, false);
        if (setupContentView(mShowBottomInfo ? R.layout.note_album_activity : R.layout.album_activity)) {
            setupViews();
            initData();
            // A picture id takes priority: the whole album is looked up from that one picture.
            if (mImageId != null) {
                loadAlbumDataByImageId(mImageId);
            } else if (mImageIndex!=-1 && mAlbumId!=null) {
                Album album = new Album();
                album.id = mAlbumId;
                album.index = mImageIndex;
                
                if (mImageOffset>=0 && mImageUrls!=null 
                        && mImageOffset<mImageUrls.length && !TextUtils.isEmpty(mImageUrls[mImageOffset])) {
                    initPager();
                    onPageSelected(mImageOffset);
                } else {
                    loadAlbum(album);
                }
            } else if ((mImageUrls!=null && mImageUrls.length>0)) {
                initPager();
            } 
            updateRatioText();
            // run the enter animation only on a fresh start
            if (getIntent().getExtras() != null && 
                    getIntent().getBooleanExtra("animate", false)
                    && savedInstanceState == null) {
                initEnterAnim();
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
        // Releases whatever the recommendation controller holds once the activity is gone.
        if (controller != null) {
            controller.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            finish();
            break;
        case R.id.btn_save:
            // The pager position is checked against the array length before indexing, because the
            // two can differ while albums are still being merged.
            if (mImagePager != null && mImageUrls != null && mImagePager.getCurrentItem() < mImageUrls.length) {
                saveImage(mImageUrls[mImagePager.getCurrentItem()]);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        LvStatistics.getInstance().logSrc(this, "travels_image");
        mImageOffset = position;
        
        updateRatioText();
        
        showBottomInfo(mImageTitles.get(position), mImageLocations.get(position));
        
        // Finds the album containing the page by summing counts. Example: counts [3,5,4] and
        // mImageOffset 6 give albumRight 3, then 8; since 6<8, mAlbumOffset becomes 1.
        int albumRight = 0;
        for (int i = 0; i < mAlbums.size(); i++) {
            albumRight += mAlbums.get(i).count;
            if (mImageOffset < albumRight) {
                mAlbumOffset = i;
                break;
            }
        }
        
        // load the neighbouring album when nearing its images
        if (mAlbumOffset>0 && mImageOffset>2 && (mImageUrls[mImageOffset-2]==null)) {
            loadAlbum(mAlbums.get(mAlbumOffset-1));
        } else if (mAlbumOffset<mAlbums.size()-1 && mImageOffset<mImageCount-2 && (mImageUrls[mImageOffset+2]==null)) {
            loadAlbum(mAlbums.get(mAlbumOffset+1));
        }
        
        if (controller != null && mImageUrls != null && mImageUrls[mImagePager.getCurrentItem()] != null) {
            // The picture id is the last path segment up to its first '.'. For example
            // ".../b/abc123.jpg" gives "abc123". A segment without a '.' is used whole.
            String url = URLDecoder.decode(mImageUrls[mImagePager.getCurrentItem()]);
            String picIdSrc = url.substring(url.lastIndexOf("/") + 1);
            int dot = picIdSrc.indexOf(".");
            String picId = dot >= 0 ? picIdSrc.substring(0, dot) : picIdSrc;
            controller.setPicId(picId);
        }
    }

    @Override
    public void onImageLoadComplete(int position) {
        // If the enter animation has already ended, this first image load is the second event, so
        // the real pager replaces the thumbnail now.
        mImageLoaded = true;
        if (mImageLoaded && mWaitImageLoadEvent && CompatibilityUtils.hasHoneycomb()) {
            mThumbnailView.setAlpha(0f);
            mImagePager.setAlpha(1f);
            mWaitImageLoadEvent = false;
        }
    }

    @Override
    public boolean renderPreloadImage(int position, ImageView imageView) {
        if (mImagePager != null && mImagePager.getAdapter() != null 
            && mImagePager.getAdapter().getCount() > 0 && position == mImageOffset) {
            imageView.setImageBitmap(mBitmap);
            return true;
        }
        
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onEnterAnimationComplete() {
        // Marks the animation as done. If the image has not loaded yet, onImageLoadComplete
        // performs the swap later.
        mWaitImageLoadEvent = true;
        if (mThumbnailView != null && mImagePager != null && mImageLoaded && mWaitImageLoadEvent
                && CompatibilityUtils.hasHoneycomb()) {
            mThumbnailView.setAlpha(0f);
            mImagePager.setAlpha(1f);
            mWaitImageLoadEvent = false;
        }
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void finish() {
        // Calls super.finish rather than finish, because this override would otherwise build and
        // run a new exit sequence again. It clears the static bitmap so the next launch starts
        // without a leftover image.
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                if (mImagePager != null) {
                    setResult(RESULT_OK, new Intent().putExtra(KEY_ON_FINISH_INDEX, mImagePager.getCurrentItem()));
                }
                mBitmap = null;
                NoteAlbumActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        };
        // The runnable runs after the exit animation, so the result is set and the activity closes
        // only once the picture has shrunk back.
        if (mPictureAnimator != null) {
            mPictureAnimator.updateImageViewAndExit(mImagePager.getCurrentImageView(),
                    runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The fetch runs off the main thread. The response, which may be null, is always posted so
     * onFinishLoadAlbumByImageId can report failure.
     */
    private void loadAlbumDataByImageId(final String imageId) {
        new Job() {

            @Override
            public void run() {
                AlbumResponse response = mEngine.getAlbumByPicId(imageId);
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_ALBUM_BY_IMAGE_ID_LOADED, response));
            }}.start();
    }
    
    /**
     * True when the response cannot be used: null, a nonzero errno, no album, or an album with
     * count below 1.
     */
    final boolean inResponseInValidate(AlbumResponse albumResponse) {
        return albumResponse==null || albumResponse.errno!=0 || albumResponse.album==null || albumResponse.album.count<1;
    }
    
    final void onFinishLoadAlbumByImageId(AlbumResponse albumResponse) {
        if (inResponseInValidate(albumResponse)) {
            Toast.makeText(this, R.string.err_toast_general, Toast.LENGTH_LONG).show();
        } else {
            // An album not already in mAlbums replaces the whole list. Example: an unknown album
            // with count 7 leaves one album, mImageCount 7 and a fresh 7-slot URL array.
            if (getAlbumLeftOffset(albumResponse.album.id)<0) {
                mAlbums.clear();
                mAlbums.add(albumResponse.album);
                mImageCount = albumResponse.album.count;
                mImageUrls = new String[mImageCount];
            }
            
            // The offset is calculated only once, so a later album response does not move the
            // starting page.
            if (mAlbumOffset==-1) {
                calculateOffset(albumResponse.album.id, albumResponse.album.index);
            }
            fillGlobalInfos(albumResponse.album);
            initPager();
            onPageSelected(mImageOffset);
        }
    }
    
    final void onFinishLoadAlbum(Album album) {
        if (album != null && album.pictures != null) {
            if (mAlbumOffset == -1) {
                calculateOffset(album.id, album.index);
            }
            fillGlobalInfos(album);
            // Once the pager exists, newly filled URL slots reach it by notifying its adapter
            // instead of rebuilding it.
            if (mImagePager!=null) {
                mImagePager.notifyDataSetChanged();
            } else {
                initPager();
                onPageSelected(mImageOffset);
            }
        } else {
            Toast.makeText(this, R.string.err_toast_general, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the album's URLs, titles and locations into the flat arrays starting at the album's
     * left offset, so the album must already be in mAlbums. URL writes stop at the array end, but
     * titles and locations are keyed into SparseArrays without a bound.
     */
    private void fillGlobalInfos(final Album album) {
        if (album.toUrlArray() != null && album.toUrlArray().length >= 1) {
            int offset = getAlbumLeftOffset(album);
            
            String[] imgaeUrls = album.toUrlArray();
            for(String url : imgaeUrls) {
                if (offset<mImageUrls.length) {
                    mImageUrls[offset++] = url;
                }
            }
            offset = getAlbumLeftOffset(album);
            Picture[] imgaeTitle = album.pictures;
            for (Picture picture : imgaeTitle) {
                mImageTitles.put(offset, picture.title);
                offset ++;
            }
            offset = getAlbumLeftOffset(album);
            Picture[] pictures = album.pictures;
            for (Picture picture : pictures) {
                mImageLocations.put(offset, picture.location);
                offset++;
            }
        }
    }
    
    private int getAlbumLeftOffset(Album album) {
        return getAlbumLeftOffset(album.id);
    }
    
    /**
     * Sum of the counts of the albums before the first one whose id matches, or -1 when none
     * matches. Example: counts [3,5,4] and the third album's id give 8.
     */
    private int getAlbumLeftOffset(String id) {
        int offset = 0;
        for (Album album : mAlbums) {
            if (album.id!=null && album.id.equals(id)) {
                return offset;
            }
            offset +=album.count;
        }
        
        return -1;
    }
    
    /**
     * Turns an album id and an in-album index into mAlbumOffset and the global mImageOffset.
     * Example: counts [3,5,4], the second album and index 2 give mAlbumOffset 1 and mImageOffset
     * 5.
     */
    private void calculateOffset(final String albumId, final int imageIndex) {
        if (albumId == null || imageIndex < 0) {
            return;
        }
        
        int imageOffset = 0;
        for (int i = 0; i < mAlbums.size(); i++) {
            final Album tmp = mAlbums.get(i);
            if (albumId.equals(tmp.id)) {
                mAlbumOffset = i;
                break;
            } else {
                imageOffset += tmp.count;
            }
        }
        
        mImageOffset = imageOffset + imageIndex;
    }
    
    /**
     * The passed Album object itself is updated on the background thread and then posted. Its
     * count is replaced by the number of returned pictures, which changes every later offset sum.
     */
    private void loadAlbum(final Album album) {
        if (album == null) {
            return;
        }

        new Job() {

            @Override
            public void run() {
                AlbumResponse response =  mEngine.getAlbum(album.id);
                if (inResponseInValidate(response)) {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(NoteAlbumActivity.this, R.string.err_toast_general, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    album.id = response.album.id;
                    album.pictures = response.album.pictures;
                    album.loaded = true;
                    album.count = album.pictures.length;                
                    mHandler.sendMessage(
                            mHandler.obtainMessage(MSG_ALBUM_LOADED, album));
                }
            }
            
        }.start();
    }

    private void setupViews() {
        mLayoutTop = (RelativeLayout)findViewById(R.id.layout_top);
        mLayoutBottom = (RelativeLayout)findViewById(R.id.layout_bottom);
        mBtnBack = findViewById(R.id.layout_back);
        mBtnSave = findViewById(R.id.btn_save);
        mTxtRatio = (TextView)findViewById(R.id.txt_ratio);
        mTxtTitle = (TextView)findViewById(R.id.album_item_title);
        mTxtLocation = (TextView)findViewById(R.id.album_item_location);
        mImgTitle = (ImageView)findViewById(R.id.img_item_title);
        mImgLocation = (ImageView)findViewById(R.id.img_item_location);
        mThumbnailView = (ImageView)findViewById(R.id.empty);
        mImagePager = (ImagePager)findViewById(R.id.photo_pager);
        mLikeCount = (TextView) findViewById(R.id.like_count);
        
        if (mBtnBack!=null) {
            mBtnBack.setOnClickListener(this);
        }
        
        if (mBtnSave!=null) {
            mBtnSave.setOnClickListener(this);
        }
        controller = new PictureRecommendController(this, mLikeCount,
                "notes");
    }

    private void initEnterAnim() {
        mPictureAnimator = new BigPictureEnterAndExitAnimator(mThumbnailView, mImagePager, this, mBitmap);
        mPictureAnimator.bind(getIntent().getExtras());
    }
    
    /**
     * Hides the empty placeholder before initialising. An exception from init or setCurrentItem is
     * only printed.
     */
    private void initPager() {
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
        mImagePager.setOnPageChangeListener(this);
        try {
            mImagePager.init(this, mImageUrls);
            mImagePager.setCurrentItem(mImageOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sources are tried in order: a serialized album list, then a plain URL list, then nothing. In
     * each branch mAlbums ends up non-null, which onPageSelected relies on.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            mImageId = extras.getString("img_id");
            mImageIndex = extras.getInt("img_index", -1);
            mAlbumId = extras.getString("album_id");
            mAlbums = (ArrayList<Album>) extras.getSerializable("albums");
            ArrayList<String> imgurls = (ArrayList<String>) extras.getSerializable("imgurl");
            ArrayList<String> imgTitles = (ArrayList<String>) extras.getSerializable("img_title_set");
            
            // Initial captions come straight from the extras; page changes replace them later.
            showBottomInfo(extras.getString("img_title"),
                    extras.getString("img_location"));
            
            if (mAlbums!=null) {
                for (Album album : mAlbums) {
                    mImageCount += album.count;
                }
                // The array is sized to the total count, and each album then fills its own slice.
                mImageUrls = new String[mImageCount];
                for (Album album : mAlbums) {
                    fillGlobalInfos(album);
                }
            } else if (imgurls!=null) {
                mImageUrls = imgurls.toArray(new String[0]);
                mImageCount = mImageUrls.length;
                // An index of -1 is clamped to open at the first image.
                mImageOffset = Math.max(mImageIndex, 0);
                
                if (imgTitles!=null) {
                    int dex = 0;
                    for (String title : imgTitles) {
                        mImageTitles.put(dex, title);
                        dex++;
                    }
                    if (mImageTitles.size() > 0) {
                        // The caption shown here is the title for the starting page, replacing the
                        // one taken from the extras.
                        showBottomInfo(mImageTitles.get(mImageOffset), null);
                    }
                }
                mAlbums = new ArrayList<Album>();
            } else {
                mImageUrls = new String[]{};
                mAlbums = new ArrayList<Album>();
            }
            // Returns early without an album id or with a negative index, so the offset set in
            // URL-list mode is kept.
            calculateOffset(mAlbumId, mImageIndex);
        }
    }

    /**
     * Returns without doing anything when the inflated layout lacks any of the four caption views.
     * A caption that is empty or the literal text "null" hides its icon and text.
     */
    private void showBottomInfo(String name, String location) {
        if (mImgTitle==null || mTxtTitle==null || mImgLocation==null || mTxtLocation==null) {
            return;
        }
        if (!TextUtils.isEmpty(name) && !name.equals("null")) {
            mTxtTitle.setText(name);
            mImgTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mImgTitle.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(location) && !location.equals("null")) {
            mTxtLocation.setText(location);
            mImgLocation.setVisibility(View.VISIBLE);
            mTxtLocation.setVisibility(View.VISIBLE);
        } else {
            mImgLocation.setVisibility(View.GONE);
            mTxtLocation.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shown only for more than one image or in the note layout. The offset is shown one-based and
     * clamped so -1 reads as 1. Example: offset 4 of 12 gives "5/12".
     */
    private void updateRatioText() {
        if (mTxtRatio!=null && (mImageCount>1 || mShowBottomInfo)) {
            int off = Math.max(mImageOffset+1, 1); 
            mTxtRatio.setText(off+"/"+mImageCount);
        }
    }

    /**
     * Switches the top and bottom bars between INVISIBLE and VISIBLE, with mFrameShowing recording
     * the current state.
     */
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
     * An http or https URL is looked up in the image loader's disc cache. Anything else is treated
     * as a local file path, and both the URL and the file go to the async save.
     */
    private void saveImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        
        File imgFile = null;
        if (HttpUtils.isHttp(imageUrl) || HttpUtils.isHttps(imageUrl)) {
            imgFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);
        } else { // local file
            imgFile = new File(imageUrl);
        }
        
        FileUtils.asyncSavePhotoFile(this, imageUrl, imgFile);
    }
}
