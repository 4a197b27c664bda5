/*
 * Hosts the picture picker that either creates a new album or adds pictures to an existing one.
 * Selection changes arrive through onImageSelected and onImageDeleted. These keep an ordered
 * selection list, a map keyed by data path that rejects duplicates, and per-bucket counts with a
 * running total under "all". onComplete then starts CreateGalleryTask in create mode and
 * EditGalleryTask otherwise; those tasks call back into copyAndCompressImage, IImageToPAPhoto and
 * showLoading and set the activity result. A media receiver registered between onStart and onStop
 * clears the selection when storage is unmounted or ejected. An edited picture returned for
 * REQUEST_EDIT_PICTURE is added through EditGalleryTask.
 */
package com.baidu.travel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bdcvf.CertVerifier.ResultListener;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.config.Config;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.Image;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExifInfo;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.SecurityUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GalleryCreatorActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Intent and bundle keys. KEY_MODE takes MODE_CREATE, MODE_EDIT or MODE_SELECT, and every mode
     * other than MODE_CREATE ends in the add-to-album path.
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_PTID = "ptid";
    public static final String KEY_PUID = "puid";
    public static final String KEY_DATA = "data";
    public static final String KEY_PATH = "path";
    public static final int MODE_CREATE = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_SELECT = 2;

    /**
     * Key under which mImageCount keeps the total across all buckets.
     */
    private static final String ALL_BUCKETID = "all";
    /**
     * Selected images in the order they were picked; mImageHash holds the same images keyed by
     * data path and must change together with this list.
     */
    private ArrayList<IImage> mImageSelected = new ArrayList<IImage>();
    private HashMap<String, IImage> mImageHash = new HashMap<String, IImage>();
    /**
     * Selected count per bucket key, plus the total under ALL_BUCKETID.
     */
    private HashMap<String, Integer> mImageCount = new HashMap<String, Integer>();

    private BroadcastReceiver mReceiver = null;
    private CreateGalleryTask mCreateTask = null;
    private EditGalleryTask mEditTask = null;

    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    /**
     * Set by CreateGalleryTask when it succeeds.
     */
    protected PictureAlbum mPictureAlbum = null;

    public static final int REQUEST_EDIT_PICTURE = 10;

    /**
     * Read from the launching intent; if the extra is missing, the activity stays in create mode.
     */
    int mMode = MODE_CREATE;
    /**
     * Album id used in edit mode; it survives recreation through onSaveInstanceState.
     */
    String mPtid = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom enter transition; finish() plays the same pair of animations.
        overridePendingTransition(R.anim.fragment_activity_open_enter,
                R.anim.fragment_activity_open_exit);

        setContentView(R.layout.activity_gallery_creator);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendlytips_layout);

        // 初始化各相册图片数量
        updateImageCount(null, null, false);

        // Created once here, but registered only while the activity is started.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

        // 获取当前模式
        Intent intent = getIntent();
        if (intent != null) {
            mMode = intent.getIntExtra(KEY_MODE, MODE_CREATE);
            mPtid = intent.getStringExtra(KEY_PTID);
        }
        
        // The picker fragment is added only after verification succeeds, and only on first
        // creation, because a recreated activity gets its fragments back from the FragmentManager.
        // When verification fails, no fragment is added.
        SecurityUtils.verify(this,
                new ResultListener() {

                    @Override
                    public void onVerifyOK() {
                        if (savedInstanceState == null) {
                            Bundle args = new Bundle();
                            args.putInt(KEY_MODE, mMode);
                            Fragment galleryListFragment = Fragment
                                    .instantiate(getApplicationContext(),
                                            GalleryListFragment.class.getName(),
                                            args);
                            if (!galleryListFragment.isAdded()) {
                                getSupportFragmentManager().beginTransaction()
                                        .add(R.id.container, galleryListFragment)
                                        .commit();
                            }
                        }
                    }

                    @Override
                    public void onVerifyFail(int errorCode) {
                    }
                }, false);

        // A saved ptid overrides the one read from the intent.
        if (savedInstanceState != null) {
            mPtid = savedInstanceState.getString(KEY_PTID);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PTID, mPtid);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; after that the loading view is hidden and any
        // running task is cancelled.
        super.onBackPressed();
        showLoading(false);
        cancelCreateGallery();
        cancelEditGallery();
    }

    private void showLoading(boolean value, int id) {
        mFriendlyTipsLayout.showLoading(value, true, getString(id));
    }
    
    /**
     * Package-private entry point the tasks use to hide the loading view; it always uses the
     * generic loading text.
     */
    final void showLoading(boolean value) {
        showLoading(value, R.string.loading_text);
    }

    private void setupListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry file: data URIs, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");

        registerReceiver(mReceiver, intentFilter);
    }

    final void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        // Only unmount and eject clear the selection; mount and scanner actions are received but
        // change nothing.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // do nothing yet;
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            resetImageSelected();
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            resetImageSelected();
        }
    }

    /**
     * Clears all three structures together so the list, the map and the counts stay consistent.
     */
    private void resetImageSelected() {
        mImageSelected.clear();
        mImageHash.clear();
        mImageCount.clear();
        updateImageCount(null, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so each registration is paired with one
        // removal.
        setupListener();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must pair with registerReceiver in onStart, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mReceiver);
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks hold a reference to this activity, so they are cancelled when it is destroyed.
        showLoading(false);
        cancelCreateGallery();
        cancelEditGallery();
        mImageSelected.clear();
        mImageHash.clear();
        mImageCount.clear();
        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Lower-casing first makes the id ignore case, e.g. "/A/B" and "/a/b" give the same id.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onComplete() {
        // MODE_EDIT and MODE_SELECT both take the add-to-album path.
        if (mMode == MODE_CREATE) {
            onCreateGallery();
        } else {
            onSelectPictureComplete();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back: {
            FragmentManager m = getSupportFragmentManager();
            // Back pops one fragment level while any is stacked; otherwise it closes the activity.
            if (m.getBackStackEntryCount() == 0) {
                finish();
            } else {
                m.popBackStack();
            }
            break;
        }
        }
    }

    private void cancelCreateGallery() {
        if (mCreateTask != null) {
            // cancel(true) may interrupt the worker thread; the field is cleared so a new task can
            // be started.
            mCreateTask.cancel(true);
            mCreateTask = null;
        }
    }

    private void cancelEditGallery() {
        if (mEditTask != null) {
            mEditTask.cancel(true);
            mEditTask = null;
        }
    }

    private void onSelectPictureComplete() {
        // With an empty selection the activity just closes without saving anything.
        if (mImageSelected.size() >= 1) {
            onEditGalleryComplete();

        } else {
            finish();
        }
    }
    
    /**
     * Fills a photo from a file's EXIF data when no selected image can supply metadata. createTime
     * is the current time, x holds longitude and y latitude (0 when there is no GPS data), and
     * width or height is -1 when its tag is missing. If the file cannot be read, the IOException
     * is logged and nothing further is set.
     */
    private void loadExifInfo(PAPhoto photo, String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            photo.createTime = System.currentTimeMillis();
            photo.x = 0;
            photo.y = 0;        
            float[] latlong = new float[2];
            if (exif.getLatLong(latlong)) {
                photo.x = latlong[1];
                photo.y = latlong[0];
            } 
            /** EXIF 信息，用于客户端展示 */
            ExifInfo exifInfo = new ExifInfo();
            
            /** 拍摄时间 */
            exifInfo.date = photo.createTime;
            /** 图片信息信息 */
            exifInfo.ext = new ExifInfo.Ext();
            /** 图片高度 */
            exifInfo.ext.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
            /** 图片宽度 */
            exifInfo.ext.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
    
            /** 原始exif信息 */
            exifInfo.exif = new ExifInfo.Exif();
            /** iso，float，如：80.0 */
            exifInfo.exif.ISOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            /** Make，string，如：Huawei */
            exifInfo.exif.Make = exif.getAttribute(ExifInterface.TAG_MAKE);
            /** Model，string，如: HUAWEI C8812 */
            exifInfo.exif.Model = exif.getAttribute(ExifInterface.TAG_MODEL);
            /** 光圈，float，如：2.6 */
            exifInfo.exif.FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            /** 曝光时间，float，如：0.017 */
            exifInfo.exif.ExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            /** 焦距，int，如：3 */
            exifInfo.exif.FocalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            photo.exif_info = exifInfo;
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled; the custom 256 result closes this activity as well.
        if(resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                case REQUEST_EDIT_PICTURE:
                    String tempPath = data.getStringExtra("tempimagepath");
                    PAPhoto photo = null;
                    // With a selection, the first selected image supplies location and times,
                    // while the url is the edited temp file, which copy=true keeps unchanged.
                    // Without a selection, the metadata comes from the temp file's own EXIF data.
                    if (mImageSelected != null && mImageSelected.size() > 0) {
                        IImage image = mImageSelected.get(0);
                        if(image != null) {
                            photo =  IImageToPAPhoto(image, null, tempPath, true);
                        }
                    } else {
                        photo = new PAPhoto();
                        photo.url = tempPath;
                        loadExifInfo(photo, tempPath);
                    }
                    ArrayList<PAPhoto> paPhotoList = new ArrayList<PAPhoto>();
                    paPhotoList.add(photo);
                    if(paPhotoList != null) {
                        // Any running edit task is cancelled before a new one starts, so two tasks
                        // do not write into the album at once.
                        if (mEditTask != null) {
                            mEditTask.cancel(true);
                            mEditTask = null;
                        }
                        showLoading(true, R.string.activity_gallery_loading_text);
                        mEditTask = new EditGalleryTask(this, mPtid);
                        mEditTask.execute(paPhotoList);
                    }
                    // Counts one added photo for statistics.
                    StatisticsHelper.onEvent(getApplicationContext(),
                            "V2_album_action", "\u65b0\u589e\u5b8c\u6210-\u7167\u7247", 1);
                    break;

                default:
                    break;
                }
            }
        }  
        else if(resultCode == 256) { //此处传递回来的该值是自己定义的，不是-1
            finish();
        }            
    }

    private void onEditGalleryComplete() {
        if (mImageSelected.size() > 0) {
            ArrayList<PAPhoto> paPhotoList = new ArrayList<PAPhoto>();
            for (IImage image : mImageSelected) {
                // copy=true keeps each original data path as the url; EditGalleryTask reads it as
                // the source and rewrites it to point at the copy.
                paPhotoList.add(IImageToPAPhoto(image, null, true));
            }
            if (paPhotoList != null) {
                if (mEditTask != null) {
                    mEditTask.cancel(true);
                    mEditTask = null;
                }
                showLoading(true, R.string.activity_gallery_loading_text);
                mEditTask = new EditGalleryTask(this, mPtid);
                mEditTask.execute(paPhotoList);
            }
            // Statistics count the whole selection, even if the task fails later.
            StatisticsHelper.onEvent(getApplicationContext(),
                    "V2_album_action", "\u65b0\u589e\u5b8c\u6210-\u7167\u7247", mImageSelected.size());
        } else {
            finish();
        }
    }

    private void onCreateGallery() {
        StatisticsHelper.onEvent(getApplicationContext(),
                "V2_album_action", "\u521b\u5efa-\u521b\u5efa\u5b8c\u6210\u70b9\u51fb");
        // Storage and a non-empty selection are checked before any loading view or task starts.
        if (!DeviceInfo.hasStorage(false)) {
            DialogUtils.showToast(getString(R.string.create_gallery_toast_no_sdcard), false, true);
            return;
        }
        if (mImageSelected.size() == 0) {
            DialogUtils.showToast(getString(R.string.create_gallery_toast_no_selected), false, true);
            return;
        }
        StatisticsHelper.onEvent(getApplicationContext(),
                "V2_album_action", "\u65b0\u589e\u5b8c\u6210-\u7167\u7247", mImageSelected.size());
        showLoading(true);
        cancelCreateGallery();
        // The task copies the selection list, so later picks do not change this run; the
        // PerformanceTest timer started here is stopped only when the task succeeds.
        mCreateTask = new CreateGalleryTask(this, mImageSelected);
        PerformanceTest.start("CreateGallery");
        mCreateTask.execute();
    }

    protected void onClearImages() {
        mImageSelected.clear();
        mImageHash.clear();
        mImageCount.clear();
    }

    /**
     * path is the bucket key used for counting; picking the same data path a second time changes
     * nothing.
     */
    protected void onImageSelected(String path, IImage image) {
        if (image != null) {
            String dataPath = image.getDataPath();
            if (!mImageHash.containsKey(dataPath)) {
                mImageSelected.add(image);
                mImageHash.put(dataPath, image);
                updateImageCount(path, image, true);
            }
        }
    }

    /**
     * Builds an Image from a file path, using the current millis and the EXIF latitude and
     * longitude as strings (null when absent). Returns null if the EXIF data cannot be read, and
     * the caller treats that as nothing to add.
     */
    private IImage createImage(String path) {
        Image image = null;
        try {
            ExifInterface exif = new ExifInterface(path);

            String latitude = null;
            String longitude = null;

            float[] latlong = new float[2];
            if (exif.getLatLong(latlong)) {
                latitude = String.valueOf(latlong[0]);
                longitude = String.valueOf(latlong[1]);
            }

            long cvlue = System.currentTimeMillis();
            image = new Image(path, cvlue, 0, latitude, longitude,
                    String.valueOf(cvlue));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    protected void onImageSelected(String path) {
        if (path != null) {
            IImage image = createImage(path);
            if (image != null) {
                String dataPath = image.getDataPath();
                if (!mImageHash.containsKey(dataPath)) {
                    mImageSelected.add(image);
                    mImageHash.put(dataPath, image);
                    // A null path makes updateImageCount use the image's own bucket id.
                    updateImageCount(null, image, true);
                }
            }
        }
    }

    protected void onImageDeleted(String path, IImage image) {
        if (image != null) {
            // The lookup is by data path, so a different IImage object for the same file still
            // removes the stored one. The count is decremented even when nothing was stored, but
            // never goes below zero.
            IImage iImage = mImageHash.get(image.getDataPath());
            if (iImage != null) {
                mImageSelected.remove(iImage);
                mImageHash.remove(iImage.getDataPath());
            }
            updateImageCount(path, image, false);
        }
    }

    protected boolean isImageSelected(IImage image) {
        if (image == null) {
            return false;
        } else {
            // Membership is decided by data path, the same key onImageSelected uses to reject
            // duplicates.
            return mImageHash.containsKey(image.getDataPath());
        }
    }

    /**
     * Adjusts the total under ALL_BUCKETID and, when a key is known, that bucket's count. E.g.
     * starting from an empty map, adding two images in bucket b gives all=2 and b=2, and one
     * removal gives 1 and 1. A removal at 0 stays 0, a removal for an unseen key adds no entry,
     * and a null image changes nothing.
     */
    private void updateImageCount(String path, IImage image, boolean add) {
        int count = 0;
        if (image != null) {
            if (path == null) {
                path = image.getBucketId();
            }
            if (mImageCount.containsKey(ALL_BUCKETID)) {
                count = mImageCount.get(ALL_BUCKETID);
                if (add) {
                    count++;
                } else {
                    if (count > 0) {
                        count--;
                    }
                }
                mImageCount.put(ALL_BUCKETID, count);
            } else {
                if (add) {
                    mImageCount.put(ALL_BUCKETID, 1);
                }
            }
            if (path != null) {
                if (mImageCount.containsKey(path)) {
                    count = mImageCount.get(path);
                    if (add) {
                        count++;
                    } else {
                        if (count > 0) {
                            count--;
                        }
                    }
                    mImageCount.put(path, count);
                } else {
                    if (add) {
                        mImageCount.put(path, 1);
                    }
                }
            }
        }
    }

    protected int getGallerySelectedCount(String path) {
        int result = 0;
        // A non-null path gives that bucket's count, or 0 if it has none; only a null path returns
        // the total.
        if (path != null && mImageCount.containsKey(path)) {
            result = mImageCount.get(path);
        } else {
            if (path == null && mImageCount.containsKey(ALL_BUCKETID)) {
                result = mImageCount.get(ALL_BUCKETID);
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Converts a selected image to a photo entry. copy=true keeps its data path as the url, while
     * copy=false builds FILE_PATH_GALLERY + paId + separator + file name. x takes longitude and y
     * latitude, and unparsable values leave the defaults. createTime is getDateTaken when
     * positive, otherwise getDateAdded times 1000 (e.g. "1500" gives 1500000), and 0 if both fail.
     */
    private PAPhoto IImageToPAPhoto(IImage image, String paId, boolean copy) {
        PAPhoto photo = null;
        if (image != null) {
            photo = new PAPhoto();
            if (!copy) {
                String path = image.getDataPath();
                String name = new File(path).getName();
                photo.url = Config.FILE_PATH_GALLERY + paId + File.separator
                        + name;
            } else {
                photo.url = image.getDataPath();
            }

            if (image.getLatitude() != null) {
                try {
                    photo.x = Double.valueOf(image.getLongitude());
                } catch (Exception e) {
                }
            }
            if (image.getLongitude() != null) {
                try {
                    photo.y = Double.valueOf(image.getLatitude());
                } catch (Exception e) {
                }
            }
            long createTime = 0;
            try {
                createTime = Long.valueOf(image.getDateTaken());
            } catch (Exception e) {
            }
            if (createTime <= 0) {
                long timeAdded = 0;
                try {
                    timeAdded = Long.valueOf(image.getDateAdded()) * 1000;
                } catch (Exception e) {
                }
                photo.createTime = timeAdded;
            } else {
                photo.createTime = createTime;
            }
            photo.exif_info = image.getExifInfo();
        }

        return photo;
    }
    
    /**
     * Same conversion as the three-argument form, but the url comes from tempPath instead of the
     * image's data path. CreateGalleryTask passes copy=false with the copied file, and
     * onActivityResult passes copy=true with the edited file.
     */
    final PAPhoto IImageToPAPhoto(IImage image, String paId, String tempPath, boolean copy) {
        PAPhoto photo = null;
        if (image != null) {
            photo = new PAPhoto();
            if (!copy) {
                String path = tempPath;
                String name = new File(path).getName();
                photo.url = Config.FILE_PATH_GALLERY + paId + File.separator
                        + name;
            } else {
                photo.url = tempPath;
            }

            if (image.getLatitude() != null) {
                try {
                    photo.x = Double.valueOf(image.getLongitude());
                } catch (Exception e) {
                }
            }
            if (image.getLongitude() != null) {
                try {
                    photo.y = Double.valueOf(image.getLatitude());
                } catch (Exception e) {
                }
            }
            long createTime = 0;
            try {
                createTime = Long.valueOf(image.getDateTaken());
            } catch (Exception e) {
            }
            if (createTime <= 0) {
                long timeAdded = 0;
                try {
                    timeAdded = Long.valueOf(image.getDateAdded()) * 1000;
                } catch (Exception e) {
                }
                photo.createTime = timeAdded;
            } else {
                photo.createTime = createTime;
            }
            photo.exif_info = image.getExifInfo();
        }

        return photo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on views that use this listener.
        return true;
    }
    
    /**
     * Writes a compressed version of file to path and falls back to a plain copy when compression
     * returns null. It returns false only if that copy throws, which makes both tasks abort.
     */
    final boolean copyAndCompressImage(File file, String path) {
        boolean ret = true;
        if (ImageUtils.compressBitmapFile(file, path, 960, 80) == null) {
            // 图片压缩失败，复制原图
            try {
                FileUtils.copyFile(file, new File(path), true);
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same transition pair as onCreate when closing.
        overridePendingTransition(R.anim.fragment_activity_open_enter,
                R.anim.fragment_activity_open_exit);
    }
}
