/*
 * Lets the user pick pictures and then either builds a new picture album from them or adds them to
 * an existing one. A list fragment is added only after a certificate check passes. It reports
 * picks back through onImageSelected, onImageDeleted and onComplete, which keep an ordered list, a
 * path-keyed map and per-bucket counts in step. In create mode CreateGalleryTask stages compressed
 * copies in a temporary directory, saves a new album and renames the directory to the album id. In
 * the other modes EditGalleryTask copies photos into the directory of the album named by mPtid and
 * saves them as added photos. Both tasks return their result through setResult and finish, and a
 * media receiver clears the selection when storage goes away.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.travel.config.Config;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.Image;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.ExifInfo;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.SecurityUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the touch listener only so that onTouch can consume every touch on the views it is
 * attached to.
 */
public class GalleryCreatorActivity extends DLBasePluginFragmentActivity implements  View.OnClickListener, View.OnTouchListener {
	/**
	 * Request code checked in onActivityResult, where the result extras carry the path of an
	 * edited temporary image.
	 */
	public static final int REQUEST_EDIT_PICTURE = 10;
	
	/**
	 * Key in mImageCount for the total across all buckets, which getGallerySelectedCount returns
	 * when it is asked with a null bucket id.
	 */
	private static final String ALL_BUCKETID = "all";
	
	public static final String KEY_MODE = "mode";
	public static final String KEY_PTID = "ptid";
	public static final String KEY_PUID = "puid";
	public static final String KEY_PATH = "path";
	public static final String KEY_DATA = "data";
	
	/**
	 * onComplete compares only against MODE_CREATE, so MODE_EDIT and MODE_SELECT both take the
	 * path that adds photos to the existing album mPtid.
	 */
	public static final int MODE_CREATE = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_SELECT = 2;
	
	/**
	 * Keeps the order of selection, while mImageHash is keyed by data path so that the same file
	 * is never added twice; the two are changed together in onImageSelected and onImageDeleted.
	 */
	private ArrayList<IImage> mImageSelected = new ArrayList<IImage>();
    private HashMap<String, IImage> mImageHash = new HashMap<String, IImage>();
    /**
     * Selected-image counts per bucket id plus the ALL_BUCKETID total; they are changed only
     * through updateImageCount and never drop below zero.
     */
    private HashMap<String, Integer> mImageCount = new HashMap<String, Integer>();
	
	private BroadcastReceiver mReceiver = null;
	/**
	 * At most one task of each kind is tracked; a new one is started only after the previous one
	 * is cancelled and the field is cleared.
	 */
	private CreateGalleryTask mCreateTask = null;
	private EditGalleryTask mEditTask = null;
	
	private FriendlyTipsLayout mFriendlyTipsLayout = null;
	/**
	 * Set only when CreateGalleryTask succeeds, just before the album is also returned in the
	 * result intent.
	 */
	protected PictureAlbum mPictureAlbum = null;
	
	private int mMode = MODE_CREATE;
	/**
	 * Id of the album being added to. EditGalleryTask uses it as the directory name under
	 * Config.FILE_PATH_GALLERY and as the ptid of the saved record.
	 */
	private String mPtid = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery_creator_activity);
		
		mFriendlyTipsLayout = (FriendlyTipsLayout) this.findViewById(R.id.friendly_tips);
		
		updateImageCount(null, null, false);
		
		// Created here but registered only in onStart and unregistered in onStop, so it listens
		// only while the activity is visible.
		mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };
        
        Intent intent = this.getIntent();
        if(intent != null) {
        	mMode = intent.getIntExtra(KEY_MODE, MODE_CREATE);
        	
        	mPtid = intent.getStringExtra(KEY_PTID);
        }
        
        // The list fragment is added only when verification succeeds; on failure the container
        // stays empty.
        SecurityUtils.verify(that, new CertVerifier.ResultListener(){

			@Override
			public void onVerifyOK() {
				Bundle args = new Bundle();
				
				args.putInt(KEY_MODE, mMode);
				
		        Fragment fragment = Fragment.instantiate(that, GalleryListFragment.class.getName(), args);
		        // After recreation the fragment manager has already restored the fragment, so this
		        // check keeps a second copy from being stacked in the container.
		        if(getSupportFragmentManager().findFragmentById(R.id.gallery_container) == null)
		        	getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, fragment).commit();
			}

			@Override
			public void onVerifyFail(int errorCode) {
				
			}}, false);
        
        // A saved ptid takes precedence over the intent extra read above.
        if(savedInstanceState != null) {
    		if(savedInstanceState.containsKey(KEY_PTID))
    			mPtid = savedInstanceState.getString(KEY_PTID);
    	}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Keeps the target album id across recreation so that a later edit still writes into the
		// same directory.
		outState.putString(KEY_PTID, mPtid);
	}
	
	@Override
	public void onBackPressed() {
		// The tasks are cancelled with interruption, so AsyncTask calls onCancelled instead of
		// onPostExecute and no result is delivered after leaving.
		super.onBackPressed();
		
		showLoading(false);
		
		cancelCreateGallery();
		cancelEditGallery();
	}
	
	private void showLoading(boolean show, int text_id) {
		mFriendlyTipsLayout.showLoading(show, true, getString(text_id));
	}
	
	/**
	 * Default loading text for creating an album; the edit paths pass their own string resource
	 * instead.
	 */
	private void showLoading(boolean show) {
		showLoading(show, R.string.create_gallery);
	}
	
	private void setupListener() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intent.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intent.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intent.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intent.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI as their data, and an IntentFilter with no data scheme
        // does not match intents that have data, so without this line the receiver would get none
        // of them.
        intent.addDataScheme("file"); //$NON-NLS-1$
        that.registerReceiver(mReceiver, intent);
    }
    
    /**
     * Mount and scanner events need no action. Unmount and eject drop the whole selection, because
     * the stored paths may point to storage that is no longer there.
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        	
        }
        else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
        	resetImageSelected();
        }
        else if(action.equals(Intent.ACTION_MEDIA_EJECT)) {
        	resetImageSelected();
        }
	}
	
	/**
	 * Clears all three collections together so the list, the path map and the counts stay
	 * consistent.
	 */
	private void resetImageSelected() {
		mImageSelected.clear();
		mImageHash.clear();
		mImageCount.clear();
		
		updateImageCount(null, null, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
    
    @Override
	public void onStart() {
		super.onStart();
		
		// Paired with unregisterReceiver in onStop, so the receiver is registered once per start
		// and unregistering it does not fail.
		setupListener();
		UARecorderUtils.startUARecorder(that);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		that.unregisterReceiver(mReceiver);
		UARecorderUtils.stopUARecorder(that);
	}
	
	@Override
	public void onDestroy() {
		// Cancels any running task before clearing the collections, so no task outlives the
		// activity and reports back into it.
		super.onDestroy();
		
		showLoading(false);
		
		cancelCreateGallery();
		cancelEditGallery();
		
		mImageSelected.clear();
        mImageHash.clear();
        mImageCount.clear();
        
        UARecorderUtils.destroyUARecorder(that);
	}
	
	/**
	 * Lower-cases the path before hashing, so "/DCIM/a" and "/dcim/a" give the same bucket id; the
	 * hash is returned as a decimal string and may be negative.
	 */
	public static String getBucketId(String path) {
		return String.valueOf(path.toLowerCase().hashCode());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Called by the hosting fragment when the user confirms the selection.
	 */
	protected void onComplete() {
		if(mMode == MODE_CREATE)
			onCreateGallery();
		else
			onSelectPictureComplete();
	}
	
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.back:
    		FragmentManager fm = that.getSupportFragmentManager();
    		int count = fm.getBackStackEntryCount();
    		if(count == 0) {
    			finish();
    		}
    		else
    			fm.popBackStack();
    		break;
    	}
    }
	
	/**
	 * Clearing the field after cancelling lets onCreateGallery start a fresh task without reusing
	 * a finished AsyncTask, which cannot be executed twice.
	 */
	private void cancelCreateGallery() {
		if(mCreateTask != null) {
			mCreateTask.cancel(true);
			mCreateTask = null;
		}
	}
	
	private void cancelEditGallery() {
		if(mEditTask != null) {
			mEditTask.cancel(true);
			mEditTask = null;
		}
	}
	
	/**
	 * With nothing selected the activity finishes without setting a result.
	 */
	private void onSelectPictureComplete() {
		if(mImageSelected.size() >= 1) {
			onEditGalleryComplete();
		}
		else {
			finish();
		}
	}

    /**
     * Fills in a photo that has no IImage behind it. createTime is the current time rather than a
     * date from the EXIF data. x is taken from latLong[1] (longitude) and y from latLong[0]
     * (latitude), and both stay 0 without GPS tags. Width and height default to -1 when the tags
     * are absent. If the file cannot be read, the IOException is only printed and exif_info stays
     * unset.
     */
    private void loadExifInfo(PictureAlbum.PAPhoto photo, String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            photo.createTime = System.currentTimeMillis();

            photo.x = 0;
            photo.y = 0;
            float latlong[] = new float[2];
            if (exif.getLatLong(latlong)) {
                photo.x = latlong[1];
                photo.y = latlong[0];
            }
            ExifInfo exif_info = new ExifInfo();
            exif_info.date = photo.createTime;
            exif_info.ext = new ExifInfo.Ext();
            exif_info.ext.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
            exif_info.ext.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);

            exif_info.exif = new ExifInfo.Exif();
            exif_info.exif.ISOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO);
            exif_info.exif.Make = exif.getAttribute(ExifInterface.TAG_MAKE);
            exif_info.exif.Model = exif.getAttribute(ExifInterface.TAG_MODEL);
            exif_info.exif.FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            exif_info.exif.ExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            exif_info.exif.FocalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);

            photo.exif_info = exif_info;
        } catch (IOException e) {
            e.printStackTrace();
        } 
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 256 closes this activity as well, so a cancel signal from the editor unwinds
        // both screens.
        if(resultCode==Activity.RESULT_OK && data!= null){
            switch(requestCode){
                case REQUEST_EDIT_PICTURE:{
                    String tempimagepath = data.getStringExtra("tempimagepath");
    
                    ArrayList<PAPhoto> photos = new ArrayList<PAPhoto>();
                    // When a selection exists, the first selected image supplies location and
                    // dates while the edited temporary file supplies the URL, which is passed
                    // unchanged because keepOriginPhoto is true.
                    if (mImageSelected != null && mImageSelected.size() > 0) {
                        IImage img= mImageSelected.get(0);
                        PictureAlbum.PAPhoto photo = IImageToPAPhoto(img, null, tempimagepath, true);
                        photos.add(photo);
                    } else{
                        PAPhoto photo = new PAPhoto();
                        photo.url = tempimagepath;
                        loadExifInfo(photo, tempimagepath);
                        photos.add(photo);
                    }

                    // Any running edit is cancelled first so that only one EditGalleryTask writes
                    // into the album directory at a time.
                    if(mEditTask != null) {
                        mEditTask.cancel(true);
                        mEditTask = null;
                    }
                    
                    showLoading(true, R.string.post_picture);
    
                    // The task copies the temporary file into the album directory and replaces the
                    // photo URL with the copy.
                    mEditTask = new EditGalleryTask(mPtid);
                    mEditTask.execute(photos);
                    
                    StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "新增完成-照片", 1);
                } break;
                default:{
                
                }break;
            }      
        } else if (resultCode == 256){
            finish();
        }
    }

	/**
	 * Each photo keeps the original file path as its URL; EditGalleryTask later copies that file
	 * and points the URL at the copy.
	 */
	private void onEditGalleryComplete() {
		if(mImageSelected.size() > 0) {
			ArrayList<PictureAlbum.PAPhoto> photos = new ArrayList<PictureAlbum.PAPhoto>();
			
			for(IImage image : mImageSelected) {
				PictureAlbum.PAPhoto op = IImageToPAPhoto(image, null, true);
				
				photos.add(op);
			}
			
			if(mEditTask != null) {
				mEditTask.cancel(true);
				mEditTask = null;
			}
			
			showLoading(true, R.string.post_picture);
			
			mEditTask = new EditGalleryTask(mPtid);
	        mEditTask.execute(photos);
	        
	        StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "新增完成-照片", mImageSelected.size());
		}
		else {
            finish();
		}
	}

	private void onCreateGallery() {
		// The click event is recorded before validation, so failed attempts are counted too.
		StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "创建-创建完成点击");
		
		if(!DeviceInfo.hasStorage(false)) {
			DialogUtils.showToast(getString(R.string.cannot_create_gallery_sdcard), false, true);
		}
		else if(mImageSelected.size() == 0){
			DialogUtils.showToast(getString(R.string.no_picture_selected), false, true);
		}
		else {
			StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "新增完成-照片", mImageSelected.size());
			
			showLoading(true);
			
			cancelCreateGallery();
			
			// The task copies the list in its constructor, so selections changed while it runs do
			// not affect the album being built.
			mCreateTask = new CreateGalleryTask(mImageSelected);
			PerformanceTest.start("CreateGallery");
			mCreateTask.execute();
		}
	}
	
	/**
	 * Clears the selection directly, without going through updateImageCount.
	 */
	protected void onClearImages() {
		mImageSelected.clear();
        mImageHash.clear();
        mImageCount.clear();
	}

	/**
	 * A path that is already selected is ignored, so counts rise only once per distinct file even
	 * if the fragment reports it again.
	 */
	protected void onImageSelected(String bucketId, IImage image) {
		if(image == null)
			return;
		
		String path = image.getDataPath();
		if(mImageHash.containsKey(path) == false) {
			mImageSelected.add(image);
			mImageHash.put(path, image);
			
			updateImageCount(bucketId, image, true);
		}
	}
	
	/**
	 * Builds an Image from a file outside the media list. The same current-millisecond value is
	 * used as the date taken and, as a string, as the date added. Latitude and longitude are
	 * strings, or null without GPS tags. Returns null if the EXIF data cannot be read.
	 */
	private IImage createImage(String filePath) {
		try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            String lat = null;
            String lng = null;
            float latLong[] = new float[2];
            if (exifInterface.getLatLong(latLong)) {
                lat = String.valueOf(latLong[0]);
                lng = String.valueOf(latLong[1]);
            }
            
            long time = System.currentTimeMillis();
            
            IImage mImage = new Image(filePath, time, 0, lat, lng, String.valueOf(time));
			return mImage;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return null;
	}
	
	protected void onImageSelected(String filePath) {
		IImage image = null;
		// The bucket id is null here, so updateImageCount falls back to image.getBucketId().
		if(filePath  != null && null != (image = createImage(filePath))) {
			String path = image.getDataPath();
			if(mImageHash.containsKey(path) == false) {
				mImageSelected.add(image);
				mImageHash.put(path, image);
				
				updateImageCount(null, image, true);
			}
		}
	
	}
	
	/**
	 * Removes the instance stored in the map instead of the argument, so the right list entry goes
	 * even when the caller passes a different object with the same path. The counts are
	 * decremented in any case but stay at zero or above.
	 */
	protected void onImageDeleted(String bucketId, IImage image) {
		if(image == null)
			return;
		
		String path = image.getDataPath();
		IImage item = mImageHash.get(path);
		if(item != null) {
			mImageSelected.remove(item);
			mImageHash.remove(item.getDataPath());
		}
		
		updateImageCount(bucketId, image, false);
	}
	
	protected boolean isImageSelected(IImage image) {
		if(image == null)
			return false;
		
		String path = image.getDataPath();
		return mImageHash.containsKey(path);
	}
	
	/**
	 * Updates the total and the image's bucket in one call. Example: selecting two images in
	 * bucket "b" gives all=2 and b=2; deleting one gives 1 and 1. A decrement on a count that is
	 * missing or already zero leaves it unchanged. A null image returns at once.
	 */
	private void updateImageCount(String bucketId, IImage image, boolean inc) {
		if(image == null) 
			return;
		
		if(bucketId == null)
			bucketId = image.getBucketId();
		
		if(mImageCount.containsKey(ALL_BUCKETID)) {
			int count = mImageCount.get(ALL_BUCKETID);
			if(inc)
				count++;
			else if(count > 0)
				count--;
			
			mImageCount.put(ALL_BUCKETID, count);
		}
		else if(inc) {
			int count = 0;
			count++;
			mImageCount.put(ALL_BUCKETID, count);
		}
		
		if(bucketId != null) {
			if(mImageCount.containsKey(bucketId)) {
				int count = mImageCount.get(bucketId);
				if(inc)
					count++;
				else if(count > 0)
					count--;
				
				mImageCount.put(bucketId, count);
			}
			else if(inc) {
				int count = 0;
				count++;
				mImageCount.put(bucketId, count);
			}
		}
	}
	
	/**
	 * Returns 0 for buckets with no selections and before anything has been selected.
	 */
	protected int getGallerySelectedCount(String bucketId) {
		if(bucketId != null && mImageCount.containsKey(bucketId))
			return mImageCount.get(bucketId);
		else if(bucketId == null && mImageCount.containsKey(ALL_BUCKETID))
			return mImageCount.get(ALL_BUCKETID);
		
		return 0;
	}
	
	
	/**
	 * With originUrl false, the URL is rewritten to Config.FILE_PATH_GALLERY + ptid + separator +
	 * file name; otherwise it is the image's own path. Parse failures are swallowed, leaving
	 * fields at their defaults. createTime prefers the date taken and otherwise uses the date
	 * added times 1000; for example, taken "0" and added "1500" give 1500000.
	 */
	private PictureAlbum.PAPhoto IImageToPAPhoto(IImage image, String ptid, boolean originUrl){
		PictureAlbum.PAPhoto photo = null;
		
		if(image != null) {
			photo = new PictureAlbum.PAPhoto();
			
			if(!originUrl) {
				String filenameWithPath = image.getDataPath();
				File file = new File(filenameWithPath);
				String filename = file.getName();
				String new_filenameWithPath = Config.FILE_PATH_GALLERY + ptid + File.separator + filename;
				photo.url = new_filenameWithPath;
			}
			else {
				photo.url = image.getDataPath();
			}
			
			if(image.getLatitude() != null) {
				try {
					photo.x = Double.valueOf(image.getLongitude());
				}
				catch(Exception e) {
					
				}
			}
			
			if(image.getLongitude() != null) {
				try {
					photo.y = Double.valueOf(image.getLatitude());
				}
				catch(Exception e) {
					
				}
			}
			
			long taken = 0;
			long added = 0;
			try {
				taken = Long.valueOf(image.getDateTaken());
			}
			catch(Exception e) {
				
			}
			
			try {
				added = Long.valueOf(image.getDateAdded()) * 1000;
			}
			catch(Exception e) {
				
			}
			
			photo.createTime = taken > 0 ? taken : added;
			
			photo.exif_info = image.getExifInfo();
		}
		
		return photo;
	}
	
	/**
	 * Same mapping as above, except the URL comes from newfile. CreateGalleryTask passes false
	 * with the new album's ptid, so the URL names the directory that the staging directory is
	 * renamed to once the album is saved.
	 */
	private PAPhoto IImageToPAPhoto(IImage image, String ptid, String newfile, boolean keepOriginPhoto) {
		PAPhoto photo = null;
		
		if(image != null) {
			photo = new PAPhoto();
			
			if(!keepOriginPhoto) {
				String filenameWithPath = newfile;
				File file = new File(filenameWithPath);
				String filename = file.getName();
				String new_filenameWithPath = Config.FILE_PATH_GALLERY + ptid + File.separator + filename;
				photo.url = new_filenameWithPath;
			}
			else {
				photo.url = newfile;
			}
			
			if(image.getLatitude() != null) {
				try {
					photo.x = Double.valueOf(image.getLongitude());
				}
				catch(Exception e) {
					
				}
			}
			
			if(image.getLongitude() != null) {
				try {
					photo.y = Double.valueOf(image.getLatitude());
				}
				catch(Exception e) {
					
				}
			}
			
			long taken = 0;
			long added = 0;
			try {
				taken = Long.valueOf(image.getDateTaken());
			}
			catch(Exception e) {
				
			}
			
			try {
				added = Long.valueOf(image.getDateAdded()) * 1000;
			}
			catch(Exception e) {
				
			}
			
			photo.createTime = taken > 0 ? taken : added;
			
			photo.exif_info = image.getExifInfo();
		}
		
		return photo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
    /**
     * Builds a new single-day album from a copy of the selection. It returns null on cancellation
     * and on any copy, save or rename failure, and onPostExecute turns null into a failure
     * message.
     */
    private class CreateGalleryTask extends AsyncTask<Void, Void, PictureAlbum> {
        private List<IImage> mImageList = new ArrayList<IImage>();
    
        public CreateGalleryTask(List<IImage> imageList) {
            mImageList.addAll(imageList);
        }
        
        @Override
        protected PictureAlbum doInBackground(Void... params){
            // The root and the "tmp" staging directory are created when missing; if the staging
            // directory still does not exist, the task returns null.
            String galleryRootDir = Config.FILE_PATH_GALLERY;
            File rootDir = new File(galleryRootDir);
            if(!rootDir.exists()) {
                 rootDir.mkdirs();
            }
            
            String tmpFilename = "tmp";
            String srcPath = Config.FILE_PATH_GALLERY + tmpFilename;
            File srcDir = new File(srcPath);
            if(!srcDir.exists()){
                srcDir.mkdirs();
            }
            if(srcDir.exists()) {
                
                try {
                    // A failure here aborts before any image is copied.
                    FileUtils.cleanDirectoryOnExit(srcDir);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    
                    
                    return null;
                }
                
              //创建.nomedia文件
                File nomedia = new File(srcPath + File.separator + ".nomedia");
                if(!nomedia.exists()) {
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
    
                PictureAlbum newAlbum = new PictureAlbum();
                newAlbum.days_count = 1;
                newAlbum.days = new ArrayList<PADay>();
                
                PADay day = new PADay();
                day.photos = new ArrayList<PAPhoto>();
    
                long timeStamp = System.currentTimeMillis();
                // The same timestamp becomes the album id and, further down, the final directory
                // name, so the photo URLs built from the ptid match where the files end up.
                newAlbum.ptid = String.valueOf(timeStamp);

    
                for(IImage image : mImageList) {
                    // Cancellation is checked before each image, so a cancelled task stops at the
                    // next file.
                    if(isCancelled()) {
    
                        return null;
                    }
                    
                    File curImg = new File(image.getDataPath());
                    // Source files that no longer exist are skipped, not treated as errors.
                    if(!curImg.exists()) {
                        continue;
                    }
                    
                    String filenameWithPath = image.getDataPath();
                    File file = new File(filenameWithPath);
                    String filename = file.getName();
                    // Prefixing the current milliseconds keeps two sources with the same file
                    // name, such as IMG_1.jpg in two folders, from overwriting each other.
                    String new_filenameWithPath = srcDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + filename;
    
                    // A single failed copy fails the whole album.
                    boolean copyResult = copyAndCompressImage(curImg, new_filenameWithPath);
                    if(!copyResult) {
                        
                        return null;
                    }
                    else {
                        PAPhoto op = IImageToPAPhoto(image, newAlbum.ptid, new_filenameWithPath, false);
                        if(op != null)
                            day.photos.add(op);
                    }
                    
                }
                
                day.photo_count = day.photos.size();
                
                // If every source was missing, no empty album is saved.
                if(day.photo_count == 0) {
                    
                    return null;
                }
    
                newAlbum.days.add(day);
                
                // The cover is the first copied photo.
                if(TextUtils.isEmpty(newAlbum.cover_url) && day != null && day.photos.size() > 0) {
                    newAlbum.cover_url = day.photos.get(0).url;
                }
                        
                // The album record is saved before the rename. If the renamed directory does not
                // exist afterwards, the record is deleted again and null is returned.
                boolean saveResult = new PictureAlbumHelper().save(newAlbum, false);
                if(!saveResult) {
    
                    return null;
                }
                
                String galleryPath = galleryRootDir + timeStamp;
                File galleryDir = new File(galleryPath);
                
                srcDir.renameTo(galleryDir);
                if(!galleryDir.exists()) {

                    PictureAlbumHelper helper = new PictureAlbumHelper();
                    helper.delete(newAlbum);
                    
                    newAlbum = null;
                }
                
                return newAlbum;
            }
            
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override 
        protected void onPostExecute(PictureAlbum result) {
            super.onPostExecute(result);
            
            showLoading(false);
            
            if(result == null) {
                DialogUtils.showToast(getString(R.string.create_gallery_failed), false, true);
            }
            else {
                DialogUtils.showToast(getString(R.string.create_gallery_success), false, true);
                
                PerformanceTest.stop("CreateGallery");
                
                mPictureAlbum = result;
                
                PictureAlbumMyListFragment.sendAlbumCreatedBroadcast(getApplicationContext());
                Intent data = new Intent();
                data.putExtra(KEY_DATA, result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    
    }
	
    /**
     * Copies the given photos into the directory of album mId, rewriting each URL to its copy, and
     * saves them as added photos. It returns the copied photos, or null on cancellation or
     * failure.
     */
    private class EditGalleryTask extends AsyncTask<List<PAPhoto>, Void, List<PAPhoto>> {
    	private List<PAPhoto> mPhotosCopy = new ArrayList<PictureAlbum.PAPhoto>();
    	private String mId = null;
    	
    	public EditGalleryTask(String id) {
    		mId = id;
    	}
    	
		@Override
		protected List<PictureAlbum.PAPhoto> doInBackground(List<PAPhoto>... params) {
			if(isCancelled())
				return null;
			
			List<PAPhoto> photos = params[0];
			// An empty or null list skips the copy and returns the empty list, which onPostExecute
			// reports as a failure.
			if(photos != null && photos.size() > 0) {
				String galleryDirPath = Config.FILE_PATH_GALLERY + mId;
				
				File galleryDir = new File(galleryDirPath);
				if(!galleryDir.exists())
					galleryDir.mkdirs();
				
				// If the album directory cannot be created, the task returns null.
				if(!galleryDir.exists()) {
					return null;
				}
				
				File nomedia = new File(galleryDirPath + File.separator + ".nomedia");
				if(!nomedia.exists()) {
					try {
						nomedia.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				//复制照片到本地
				for(PAPhoto photo : photos) {
					if(isCancelled()) {
						mPhotosCopy.clear();
						mPhotosCopy = null;
						return null;
					}
					
					String filenameWithPath = photo.url;
					
					File image = new File(filenameWithPath);
					String filename = image.getName();
					String dstImagePath = galleryDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + filename;
					boolean result = copyAndCompressImage(image, dstImagePath);
					// Only photos that are copied successfully are kept; one failure deletes the
					// copies made so far and returns null.
					if(result) {
						photo.url = dstImagePath;
						
						mPhotosCopy.add(photo);
					}
					else {
						deletePhotos();
						mPhotosCopy.clear();
						mPhotosCopy = null;
						return null;
					}
				}
				
				save();
			}
			
			return mPhotosCopy;
		}
		
		/**
		 * The record carries only the ptid and the photos added, and the save is called with true.
		 * If it fails, the copies are deleted and the list becomes null, so the task returns null.
		 */
		private void save() {
			PictureAlbum pictureAlbum = new PictureAlbum();
			pictureAlbum.ptid = mPtid;
			pictureAlbum.photosAdded = mPhotosCopy;
			
			PictureAlbumHelper helper = new PictureAlbumHelper();
			if(!helper.save(pictureAlbum, true)) {
				deletePhotos();
				mPhotosCopy = null;
			}
		}
		
		/**
		 * Deletes the copied files listed so far, which all have their URLs rewritten to the album
		 * directory.
		 */
		private void deletePhotos() {
			if(mPhotosCopy.size() > 0) {
				for(PAPhoto photo : mPhotosCopy) {
					File file = new File(photo.url);
					FileUtils.deleteFile(file);
				}
			}
		}
    
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(List<PAPhoto> result) {
			super.onPostExecute(result);
			
			showLoading(false);
			
			if(result != null && result.size() > 0) {
				DialogUtils.showToast(getString(R.string.post_picture_success), false, true);
				
				PictureAlbumMyListFragment.sendAlbumEditedBroadcast(getApplicationContext(), mPtid, null, null, true);
				
				PADay day = new PADay();
				day.photos = result;
				
				Intent data = new Intent();
				data.putExtra(KEY_PTID, mPtid);
				Intent intent = getIntent();
				if(intent != null && intent.getSerializableExtra("picture_album_abstract") != null) {
					data.putExtra(KEY_DATA, intent.getSerializableExtra("picture_album_abstract"));
				}
				data.putExtra("picture", day);
				
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			else {
				DialogUtils.showToast(getString(R.string.post_picture_failed), false, true);
				finish();
			}
		}
    
    }
    
    /**
     * Tries a compressed copy first and falls back to a plain copy. Returns true when either one
     * produces the destination file, and false only when the fallback copy throws.
     */
    private boolean copyAndCompressImage(File image, String dstImagePath) {
    	File dstImage = ImageUtils.compressBitmapFile(image, dstImagePath, 960, 80);
		//如果缩小失败，则直接复制
		if(dstImage == null) {
			try {
				FileUtils.copyFile(image, new File(dstImagePath), true);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
    }

    @Override
    public void finish(){
        super.finish();
    }
}
