/*
 * Builds a new one-day picture album in the background from a snapshot of the selected images.
 * Each source image that exists is compressed or copied into a temporary gallery folder and turned
 * into a photo entry through the owning activity. The album is then saved through
 * PictureAlbumHelper, and only after that is the folder renamed to the album's creation time,
 * which is also its ptid. Any failure returns null, and onPostExecute shows a failure toast for
 * it. A non-null album becomes the activity's result before the activity finishes.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.gallery.IImage;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CreateGalleryTask extends AsyncTask<Void, Void, PictureAlbum> {
    final GalleryCreatorActivity activity;
    
	/**
	 * Holds a copy of the caller's list, so later changes to the activity's selection do not alter
	 * the images this run processes.
	 */
	private List<IImage> mImageList = new ArrayList<IImage>();
	public CreateGalleryTask(GalleryCreatorActivity activity, List<IImage> imageList) {
	    this.activity = activity;
		mImageList.addAll(imageList);
	}


	@Override
	protected PictureAlbum doInBackground(Void... params) {
		String path = Config.FILE_PATH_GALLERY;
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// Work happens in a sibling "tmp" folder, so the final folder name appears only once the
		// album has been saved.
		path += "tmp";
		folder = new File(path);
		// 建立临时文件夹，创建完成后修改文件夹名称
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// mkdirs can fail without throwing, so existence is checked again; with no folder nothing
		// can be copied, and the task returns null.
		if (!folder.exists()) {
			return null;
		}
		// An IOException here aborts the whole task with null.
		try {
			FileUtils.cleanDirectoryOnExit(folder);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		// A .nomedia file tells the Android media scanner to skip this folder, so the compressed
		// copies do not show up as extra pictures; a failure to create it is only logged.
		File mediaFile = new File(path + File.separator + ".nomedia");
		if (!mediaFile.exists()) {
			try {
				mediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		PictureAlbum pictureAlbum = new PictureAlbum();
		pictureAlbum.days_count = 1;
		pictureAlbum.days = new ArrayList<PictureAlbum.PADay>();
		PADay day = new PADay();
		day.photos = new ArrayList<PictureAlbum.PAPhoto>();
		
		// One timestamp serves as the ptid and, at the end, as the final folder name, so photo
		// urls built from the ptid match where the files end up after the rename.
		long createTime = System.currentTimeMillis();
		pictureAlbum.ptid = String.valueOf(createTime);
		
		for (IImage image : mImageList) {
			// Checked before each image so a cancel stops between copies; a cancelled task gets
			// onCancelled instead of onPostExecute.
			if (isCancelled()) {
				return null;
			}
			File imageFile = new File(image.getDataPath());
			// A missing source file is skipped, while a failed copy below aborts the whole album.
			if (!imageFile.exists()) {
				continue;
			}
			String thumbnail = imageFile.getName();
			// The millis prefix keeps names apart when sources share a file name, e.g. IMG_1.jpg
			// copied at 1234 becomes tmp/1234IMG_1.jpg.
			String destfileThumbnail = folder.getAbsolutePath() + File.separator + System.currentTimeMillis() + thumbnail;
			
			if (!activity.copyAndCompressImage(imageFile, destfileThumbnail)) {
				return null;
			}
			
			// With copy=false the url is the gallery path plus the ptid plus this copy's file
			// name, which is where the file will be once the folder is renamed.
			PAPhoto photo = activity.IImageToPAPhoto(image, pictureAlbum.ptid, destfileThumbnail, false);
			if (photo != null) {
				day.photos.add(photo);
			}
		}
		
		day.photo_count = day.photos.size();
		
		// An album in which no photo was copied counts as a failure.
		if (day.photo_count == 0) {
			return null;
		}
		
		pictureAlbum.days.add(day);
		// When no cover is set, the first copied photo's url becomes the cover.
		if (TextUtils.isEmpty(pictureAlbum.cover_url)) {
			if (day.photos.size() > 0) {
				pictureAlbum.cover_url = day.photos.get(0).url;
			}
		}
		
		PictureAlbumHelper helper = new PictureAlbumHelper();
		// Saving happens before the rename; if the rename leaves no final folder, the saved album
		// is deleted again so that no record points at files that are not there.
		if (!helper.save(pictureAlbum, false)) {
			return null;
		}
		
		// 创建完成，修改文件夹名称
		String nPath = Config.FILE_PATH_GALLERY + createTime;
		File nFolder = new File(nPath);
		// The result of renameTo is ignored; whether the new folder exists decides success.
		folder.renameTo(nFolder);
		if (nFolder.exists()) {
		    return pictureAlbum;
		} else {
			new PictureAlbumHelper().delete(pictureAlbum);
			return null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(PictureAlbum result) {
		super.onPostExecute(result);
        activity.showLoading(false);
        // On failure the activity stays open. On success the album is stored on the activity,
        // album lists are notified by broadcast, and the album is returned under KEY_DATA.
        if (result == null) {
        	DialogUtils.showToast(activity.getString(R.string.create_gallery_toast_complete_failed), false, true);
        } else {
        	DialogUtils.showToast(activity.getString(R.string.create_gallery_toast_complete_ok), false, true);
        	PerformanceTest.stop("CreateGallery");
        	activity.mPictureAlbum = result;
        	PictureAlbumMyListFragment.sendAlbumCreatedBroadcast(activity.getApplicationContext());
        	
        	Intent intent = new Intent();
        	intent.putExtra(GalleryCreatorActivity.KEY_DATA, result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
	}
}
