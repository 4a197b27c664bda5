/*
 * Adds photos to an existing album in the background. Each given photo's url is read as a source
 * path, and the image is compressed or copied straight into the album's folder. The photo's url is
 * then rewritten to point at the copy, and the collected copies are saved through
 * PictureAlbumHelper as added photos. A failed copy or save deletes the copies made so far and
 * yields null, and cancellation also yields null. onPostExecute reports success only for a
 * non-empty list, returning the album id and the photos to the caller; the activity finishes on
 * both success and failure.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class EditGalleryTask extends AsyncTask<List<PAPhoto>, Void, List<PAPhoto>> {
    final GalleryCreatorActivity activity;
    
	/**
	 * Holds the photos copied so far, whose urls already name the copies, so deletePhotos can
	 * remove them. Set to null on cancel or failure.
	 */
	private List<PAPhoto> mPhotosCopy = new ArrayList<PAPhoto>();
	/**
	 * Album id that names the target folder; the activity passes its mPtid, the same id save()
	 * uses.
	 */
	private String mId = null;
	public EditGalleryTask(GalleryCreatorActivity activity, String id) {
	    this.activity = activity;
		mId = id;
	}


	@Override
	protected List<PAPhoto> doInBackground(List<PAPhoto>... params) {
		if (isCancelled()) {
			return null;
		}
		
		List<PAPhoto> photos = params[0];
		// With nothing to add, the empty list is returned, and onPostExecute reports that as a
		// failure.
		if (photos == null || photos.size() <= 0) {
			return mPhotosCopy;
		}
		
		// Unlike CreateGalleryTask there is no temporary folder: copies go straight into the
		// album's folder, which is why a failure deletes them again.
		String path = Config.FILE_PATH_GALLERY + mId;
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		if (!folder.exists()) {
			return null;
		}
		
		// A .nomedia file keeps the media scanner out of the folder; a failure to create it is
		// only logged.
		File mediaFile = new File(path + File.separator + ".nomedia");
		if (!mediaFile.exists()) {
			try {
				mediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		for (PAPhoto photo : photos) {
			if (isCancelled()) {
				mPhotosCopy.clear();
				mPhotosCopy = null;
				return null;
			}
			
			String url = photo.url;
			File imageFile = new File(url);
			
			String thumbnail = imageFile.getName();
			// The millis prefix keeps copies of sources with the same file name apart.
			String destfileThumbnail = folder.getAbsolutePath() + File.separator + System.currentTimeMillis() + thumbnail;
			if (activity.copyAndCompressImage(imageFile, destfileThumbnail)) {
				// The caller's photo object is changed in place, so from here on its url names the
				// copy.
				photo.url = destfileThumbnail;
				mPhotosCopy.add(photo);
			} else {
				// Deletes the copies made for earlier photos before giving up.
				deletePhotos();
				mPhotosCopy.clear();
				mPhotosCopy = null;
				return null;
			}
		}
		// A failed save deletes the copies and returns null, like a failed copy.
		save();
		return mPhotosCopy;
	}
	
	private void save() {
		// The helper receives a bare album that carries only the ptid and the new photos.
		PictureAlbum pictureAlbum = new PictureAlbum();
		pictureAlbum.ptid = activity.mPtid;
		pictureAlbum.photosAdded = mPhotosCopy;
		
		PictureAlbumHelper helper = new PictureAlbumHelper();
		if (!helper.save(pictureAlbum, true)) {
			deletePhotos();
			mPhotosCopy = null;
		}
	}
	
	private void deletePhotos() {
		// Deletes the file at each url in the list, and those urls name only copies this task
		// wrote.
		if (mPhotosCopy.size() > 0) {
			for (PAPhoto photo : mPhotosCopy) {
				File photoFile = new File(photo.url);
				FileUtils.deleteFile(photoFile);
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
		activity.showLoading(false);
        
		// An empty list counts as a failure, just like null.
		boolean ok = (result != null && result.size() > 0);
		if (ok) {
        	DialogUtils.showToast(activity.getString(R.string.activity_gallery_toast_add_mulit_picture_ok), false, true);

        	PictureAlbumMyListFragment.sendAlbumEditedBroadcast(activity.getApplicationContext(), 
        	        activity.mPtid,
        			null, null, true);
        }
        else {
        	DialogUtils.showToast(activity.getString(R.string.activity_gallery_toast_add_mulit_picture_failed), false, true);
        }
		if(ok) {
			// The photos go back wrapped in a PADay under "picture", and the album abstract from
			// the launching intent is passed through under KEY_DATA when present.
			PADay file = new PADay();
			file.photos = result;
			
			Intent intent = new Intent();
			intent.putExtra(GalleryCreatorActivity.KEY_PTID, activity.mPtid);
			Intent getIntent = activity.getIntent();
			if (getIntent != null) {
			    if(getIntent.getSerializableExtra("picture_album_abstract")!=null) {
			        intent.putExtra(GalleryCreatorActivity.KEY_DATA, getIntent.getSerializableExtra("picture_album_abstract"));
			    }
			}
	        intent.putExtra("picture", file);
	        activity.setResult(Activity.RESULT_OK, intent);
	        
            activity.finish();
		} else {
			activity.finish();
		}
	}


}
