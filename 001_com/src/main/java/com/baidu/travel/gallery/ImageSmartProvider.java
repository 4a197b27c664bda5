/*
 * Sorts the device's camera photos by where they were taken, and stores one row per image in the
 * local "images" table. ArrangeTask scans the camera buckets of the external and internal
 * MediaStore, records every image, and passes those with coordinates to SmartArrangeData.
 * SmartArrangeData answers location requests through DataStatusChanged. Each answer advances the
 * shared counters in mArrangeInfo, and checkMore then asks for the next batch from mRequestedCount
 * until the arranged count reaches the total. SyncTask repeats this only for images missing from
 * the table, deletes rows whose image is gone, and re-requests located rows with no city. Progress
 * reaches registered listeners through notifyListeners, which switches on the message code.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SmartArrangeData;
import com.baidu.travel.db.DownloadDBHelper;
import com.baidu.travel.gallery.ImageManager.ImageListParam;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSmartProvider implements DataChangedListener {

	/**
	 * Message codes carried in ArrangeInfo.mMessage; notifyListeners switches on them to pick the
	 * callback, so any other value, such as the -1 set by reset, reaches no listener.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_FINISH = 1;
	private static final int MSG_UPDATE = 2;
	private static final int MSG_CANCEL = 3;
	private static final int MSG_ERROR = 4;
	private static final int MSG_IMAGE_DEL= 5;	
	private static final int MSG_IMAGE_ADD = 6;	

	/**
	 * States passed as the first argument of onProgress; the finish paths also set the
	 * smart-arranged preference to true.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISH = 2;
	
	/**
	 * Created lazily by getInstance, which checks twice around a lock on the class object so that
	 * only one instance is built.
	 */
	private static ImageSmartProvider mInstance;
	/**
	 * Set by cancelArrange and cleared by both start methods; while it is true, checkMore issues
	 * no further location requests.
	 */
	private boolean bCancelled;
	/**
	 * Number of images already answered by location requests in this run; it is the start index of
	 * the next request and the end bound used by updateDistance.
	 */
	private int mRequestedCount;
	/**
	 * True during a sync run, where progress skips city count and distance and a complete run ends
	 * without MSG_FINISH.
	 */
	private boolean bSync = false;
	
	/**
	 * Running totals shared by both tasks, the request callbacks and registerListener; the tasks
	 * publish their own ArrangeInfo objects but also write counts into this one.
	 */
	ArrangeInfo mArrangeInfo;
	/**
	 * Holds the list of located images and sends location requests for it from a given index,
	 * answering through DataStatusChanged.
	 */
	SmartArrangeData mRequestData;
	
	private List<SmartArrangeListener> mListeners;
	private SQLiteOpenHelper mOpenHelper;
	private ArrangeTask mArrangeTask;
	private SyncTask mSyncTask;
	

	/**
	 * In onProgress, total and count are image counts, city is the number of distinct known
	 * cities, and the last argument receives the accumulated mDistance.
	 */
	public interface SmartArrangeListener {
		void onProgress(int state, long total, long count, int city, long msec);
		void onImageDelete(String cityId, long id);
		void onImageAdd(String cityId, String cityName, IImage image);
		void onCancel();
		void onError();
		void onStart();
		void onFinish();
	}
	
	/**
	 * Lets filterNoLocation stop early when the task is cancelled and report how many images
	 * without coordinates it has met so far.
	 */
	private interface FilterListener {
		boolean isArrangedCancelled();
		public void onFilterProgress(int mArrangedCount);
	}
	
	public static ImageSmartProvider getInstance() {
		if (mInstance == null) {
			synchronized (ImageSmartProvider.class) {
				if (mInstance == null) {
					mInstance = new ImageSmartProvider();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The images table lives in the database opened by DownloadDBHelper, and every query and write
	 * below goes through mOpenHelper.
	 */
	private ImageSmartProvider() {
		final Context context = BaiduTravelApp.getContext();
		mOpenHelper = DownloadDBHelper.getInstance(context);
		mListeners = new ArrayList<SmartArrangeListener>();
		mRequestData = new SmartArrangeData(context);
		mArrangeInfo = new ArrangeInfo();
	}

	/**
	 * Registering a listener again moves it to the end instead of adding a duplicate. A new
	 * listener at once gets the current snapshot, so it can show the state without waiting for the
	 * next update.
	 */
	public void registerListener(SmartArrangeListener listener) {
		synchronized(mListeners) {
			if (listener != null) {
				if (mListeners.contains(listener)) {
					mListeners.remove(listener);
				}
			
				mListeners.add(listener);			
				listener.onProgress(mArrangeInfo.mState, mArrangeInfo.mTotal, mArrangeInfo.mArrangedCount,
						mArrangeInfo.mCityCount, mArrangeInfo.mDistance);
			}
		}
	}

	public void unRegisterListener(SmartArrangeListener listener) {
		synchronized(mListeners) {
		if (mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}
	}

	/**
	 * Sends one message to every listener under the list lock. For MSG_UPDATE the state comes from
	 * mArrangeInfo while the counts come from info, so a task can publish its own copy.
	 */
	final void notifyListeners(ArrangeInfo info) {
		synchronized(mListeners) {
			if (mListeners.size() > 0) {
				for (SmartArrangeListener l : mListeners) {
					switch (info.mMessage) {
					case MSG_START:
						l.onStart();
						break;
					case MSG_FINISH:
						l.onFinish();
						break;
					case MSG_CANCEL:
						l.onCancel();
						break;
					case MSG_ERROR:
						l.onError();
						break;
					case MSG_UPDATE:
						l.onProgress(mArrangeInfo.mState, info.mTotal, info.mArrangedCount, info.mCityCount, info.mDistance);
						break;	
					case MSG_IMAGE_DEL:
						l.onImageDelete(info.mCityId, info.mImageId);
						break;
					case MSG_IMAGE_ADD:
						l.onImageAdd(info.mCityId, info.mCityName, info.mImage);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The counters are cleared before the old task is replaced; that task is only asked to cancel,
	 * not awaited.
	 */
	public void startArrange() {
		bSync = false;
		bCancelled = false;
		reset();
		if (mArrangeTask != null) {
			mArrangeTask.cancel(true);
		}
		mArrangeTask = new ArrangeTask();
		mArrangeTask.execute();
	}

	/**
	 * Stops both tasks and the pending network request, then resets, so a listener that registers
	 * next sees STATE_IDLE with zero counts.
	 */
	public void cancelArrange() {
		bCancelled = true;
		if (mArrangeTask != null) {
			mArrangeTask.cancel(true);
			mArrangeTask = null;
		}

		if (mSyncTask != null) {
			mSyncTask.cancel(true);
			mSyncTask = null;
		}

		mRequestData.cancelCurrentTask();
		reset();
	}
	
	/**
	 * Same order as startArrange but runs SyncTask; bSync changes how later request callbacks
	 * report progress and how a complete run ends.
	 */
	public void startSync() {
		bSync = true;
		bCancelled = false;
		reset();
		if (mSyncTask != null) {
			mSyncTask.cancel(true);
		}
		mSyncTask = new SyncTask();
		mSyncTask.execute();
	}

	/**
	 * With a total of 0 this is complete at once.
	 */
	private boolean isComplete() {
		return (mArrangeInfo.mArrangedCount >= mArrangeInfo.mTotal);
	}
	
	/**
	 * The index is the position in the list given to setImageList where the next batch begins;
	 * this object is registered again on each call.
	 */
	public void requestLocation(int index) {
		mRequestData.setIndex(index);
		mRequestData.registerDataChangedListener(this);
		mRequestData.postRequest();
	}
	
	/**
	 * Runs after every request answer. While items remain it asks for the next batch, or ends the
	 * run as finished with partial counts when offline.
	 */
	private void checkMore() {
		if (bCancelled) {
			return;
		}
				
		if (!isComplete()) {
			if (HttpUtils.isNetworkConnected()) {
				requestLocation(mRequestedCount);
			} else {
				PreferenceHelper.setSmartArranged(true);
				mArrangeInfo.mState = STATE_FINISH;	
				mArrangeInfo.mMessage = MSG_FINISH;
				notifyListeners(mArrangeInfo);
			}				
		} else if (!bSync){	
			PreferenceHelper.setSmartArranged(true);
			mArrangeInfo.mState = STATE_FINISH;	
			mArrangeInfo.mMessage = MSG_FINISH;
			notifyListeners(mArrangeInfo);
		}
	}

	// Adds the distance between consecutive images of the last requested batch
	private void updateDistance() {
		// With a single answered image there is no leg to measure. Example: after the batch
		// starting at index 3 brings mRequestedCount to 6, from becomes 2, and legs 2-3, 3-4 and
		// 4-5 are summed, so the gap from the previous batch is counted too; for the first batch
		// from stays 0.
		if(mRequestedCount>1) {
			int from = mRequestData.getIndex();
			final List<IImage> list = mRequestData.getImageList();
			if(list != null) {
				long distance = 0;
				if (from>0) {
					from--;
				}
				int end = mRequestedCount - 1;
				for (int i = from; i < end; i++) {
					final IImage imageFrom = list.get(i);
					final IImage imageTo = list.get(i+1);
					distance += MapUtils.getDistance(imageFrom.getLongitude(), imageFrom.getLatitude(), imageTo.getLongitude(), imageTo.getLatitude());
				}
				mArrangeInfo.mDistance += distance;
			}
		}
	}
	
	/**
	 * A failed batch still counts as arranged, so the run moves past it rather than retrying it;
	 * the city count is not refreshed here.
	 */
	public void onRequestFailed(List<IImage> list) {
		if (list != null) {
			mArrangeInfo.mArrangedCount += list.size();
			mRequestedCount += list.size();
			if (bSync) {
				mArrangeInfo.mMessage = MSG_UPDATE;
				notifyListeners(mArrangeInfo);
			} else {
				mArrangeInfo.mMessage = MSG_UPDATE;
				updateDistance();
				notifyListeners(mArrangeInfo);
			}
		}
		checkMore();
	}

	/**
	 * Counts advance by the size of the answered batch, and the city count is read again from the
	 * table after each batch.
	 */
	public void onRequestSuccess(List<IImage> list) {
		if (list != null) {
			mArrangeInfo.mArrangedCount += list.size();
			mRequestedCount += list.size();
			if (bSync) {
				mArrangeInfo.mMessage = MSG_UPDATE;
				notifyListeners(mArrangeInfo);
			} else {
				mArrangeInfo.mMessage = MSG_UPDATE;
				mArrangeInfo.mCityCount = getCityCount();
				updateDistance();
				notifyListeners(mArrangeInfo);	
			}
		}
		checkMore();
	}
	
	/**
	 * Only success and network error move the run forward; any other status is ignored, and no
	 * further request is made for it.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int status, int error) {
		switch (status) {
		case LvyouData.DATA_SUCCESS:
			onRequestSuccess(mRequestData.getRequestList());
			break;
		case LvyouData.DATA_NET_ERROR:
			onRequestFailed(mRequestData.getRequestList());
			break;
		}
	}
	
	/**
	 * mMessage -1 matches no case in notifyListeners; mImageId -1 and null city and image mark "no
	 * item".
	 */
	private void reset() {
		mRequestedCount = 0;
		mRequestData.reset();
		mArrangeInfo.mState = STATE_IDLE;
		mArrangeInfo.mMessage = -1;
		mArrangeInfo.mTotal = 0;
		mArrangeInfo.mArrangedCount = 0;
		mArrangeInfo.mCityCount = 0;
		mArrangeInfo.mDistance = 0;
		mArrangeInfo.mCityId = null;
		mArrangeInfo.mImageId = -1;
		mArrangeInfo.mImage = null;
	}

	/**
	 * Scans camera buckets in the background. mBaseCount holds the arranged count before the
	 * current image list, so per-list filter progress adds onto it.
	 */
	private class ArrangeTask extends AsyncTask<Void, ArrangeInfo, List<IImage>> implements FilterListener {
		private int mBaseCount;

		@Override
		protected List<IImage> doInBackground(Void... params) {
			final List<IImageList> imageLists = new ArrayList<IImageList>();
			final Context context = BaiduTravelApp.getContext();
			final ArrangeInfo info = new ArrangeInfo();
			List<IImage> list = new ArrayList<IImage>();
			
			info.mState = STATE_RUNNING;
			info.mMessage = MSG_START;
			
			// A task cancelled before it starts returns null and publishes nothing.
			if (isCancelled()) {
				info.mState = STATE_IDLE;
				return null;
			} else {
				publishProgress(info);
			}
			
			final List<BaseImageList> providers = new ArrayList<BaseImageList>();
			Map<String, String> buckets;
			final ContentResolver cr = context.getContentResolver();

			// The external store is scanned only when storage is present; the internal store is
			// always scanned.
			if (DeviceInfo.hasStorage(false)) {
				providers.add(new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, null));
			}

			providers.add(new ImageList(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI, 2, null));

			// Only the camera buckets of each image store are arranged
			for (int i = 0; i < providers.size(); i++) {
				final BaseImageList provider = providers.get(i);
				
				// The map is keyed by bucket id with the bucket's display name as value; the
				// provider is closed right away and only its Uri is reused.
				buckets = provider.getBucketIds();
				provider.close();
				
				for (Map.Entry<String, String> entry : buckets.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (key != null && value != null && (value.equalsIgnoreCase("Camera") || value.equalsIgnoreCase("100MEDIA"))) {
						imageLists.add(new ImageList(cr, provider.getUri(), 2, key));
					}
				}
			}

			// The total grows per list before that list is filtered, so listeners see the
			// denominator rise as lists are found.
			for (IImageList imageList : imageLists) {
				if (imageList != null && imageList.getCount() > 0) {
					mArrangeInfo.mTotal += imageList.getCount();
					info.mMessage = MSG_UPDATE;
					info.mTotal = mArrangeInfo.mTotal; 
					publishProgress(info);					
					mBaseCount = mArrangeInfo.mArrangedCount;
					// A null result means the task was cancelled partway through this list; the
					// list is still closed below.
					List<IImage> filtered = filterNoLocation(imageList, this);
					if (filtered != null) {
						list.addAll(filtered);
					}
				}
				if(imageList != null) {
					imageList.close();
				}
			}

			// With no located images and no cancellation the run finishes here, and null is
			// returned, so onPostExecute does nothing.
			if (list == null || list.size() <=0) {
				if (!isCancelled()) {
					PreferenceHelper.setSmartArranged(true);
					info.mState = STATE_FINISH;
					info.mMessage = MSG_FINISH;
					publishProgress(info);
					list = null;
				}
			}

			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onProgressUpdate(ArrangeInfo... values) {
			if (isCancelled()) {
				return;
			}
			
			final ArrangeInfo info = values[0];
			mArrangeInfo.mState = info.mState;			
			notifyListeners(info);
		}
		
		@Override
		protected void onPostExecute(List<IImage> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0
					&& !isCancelled()) {
				if (HttpUtils.isNetworkConnected()) {
					mRequestData.setImageList(result);
					requestLocation(0);
				} else {
					PreferenceHelper.setSmartArranged(true);
					mArrangeInfo.mState = STATE_FINISH;	
					mArrangeInfo.mMessage = MSG_FINISH;
					notifyListeners(mArrangeInfo);
				}
			}
		}

		@Override
		public void onFilterProgress(int mArrangedCount) {
			final ArrangeInfo info = new ArrangeInfo();

			info.mState = STATE_RUNNING;
			info.mMessage = MSG_UPDATE;
			info.mTotal = mArrangeInfo.mTotal;
			mArrangeInfo.mArrangedCount = mBaseCount + mArrangedCount;
			info.mArrangedCount = mArrangeInfo.mArrangedCount;
			publishProgress(info);	
		}

		@Override
		public boolean isArrangedCancelled() {
			return isCancelled();
		}
		
	}
	
	/**
	 * Compares the table with the current camera images, so only new images and rows still lacking
	 * a city are sent for location.
	 */
	private class SyncTask extends AsyncTask<Void, ArrangeInfo, List<IImage>> implements FilterListener {

		@Override
		protected List<IImage> doInBackground(Void... params) {
			final List<IImageList> imageLists = new ArrayList<IImageList>();
			final Context context = BaiduTravelApp.getContext();
			// Both maps are keyed by MediaStore image id, so membership tests decide which images
			// are new and which rows are gone.
			Map<Long, IImage> mapImage = new HashMap<Long, IImage>();
			List<ImageSmartContract.ImageSmart> list = getImageSmartList();
			Map<Long, ImageSmartContract.ImageSmart> mapSmart = new HashMap<Long, ImageSmartContract.ImageSmart>();
			List<IImage> filter = new ArrayList<IImage>();
			
			if (list != null && list.size() > 0) {
				for (ImageSmartContract.ImageSmart image : list) {
					mapSmart.put(image.mImageId, image);
				}
			}

			final List<BaseImageList> providers = new ArrayList<BaseImageList>();
			Map<String, String> buckets;
			final ContentResolver cr = context.getContentResolver();

			if (DeviceInfo.hasStorage(false)) {
				providers.add(new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, null));
			}

			providers.add(new ImageList(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI, 2, null));

			for (int i = 0; i < providers.size(); i++) {
				final BaseImageList provider = providers.get(i);
				
				buckets = provider.getBucketIds();
				provider.close();
				
				for (Map.Entry<String, String> entry : buckets.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (key != null && value != null && (value.equalsIgnoreCase("Camera") || value.equalsIgnoreCase("100MEDIA"))) {
						imageLists.add(new ImageList(cr, provider.getUri(), 2, key));
					}
				}
			}

			for (IImageList imageList : imageLists) {
				if (imageList != null && imageList.getCount() > 0 ) {
					final int count = imageList.getCount();
					// Every current image goes into mapImage; only those with no row yet are
					// passed to the filter.
					for (int i = 0; i < count; i++) {
						final IImage image = imageList.getImageAt(i, false);
						final long imageId = image.getId();
						mapImage.put(image.getId(), image);
						if (!mapSmart.containsKey(imageId)) {	
							filter.add(image);
						}
					}
				}
				if(imageList != null) {
					imageList.close();
				}
			}			
			
			List<IImage> requestImages = null;
			if (filter.size() > 0) {
				// This overload inserts every new image into the table first, then returns the
				// located ones.
				requestImages = filterNoLocation(filter, this);
			}
			// Drop stored images that are gone and re-request located ones without a city
			if (list != null && list.size() > 0) {
				final ArrangeInfo info = new ArrangeInfo();
				for (ImageSmartContract.ImageSmart image : list) {
					if (!mapImage.containsKey(image.mImageId)) {
						delete(image.toContentValues());
						info.mMessage = MSG_UPDATE;
						publishProgress(info);
					} else {
						final IImage img = mapImage.get(image.mImageId);
						// A located image whose row has a null or "unknown" city is queued again.
						if(hasLocation(img) && (image.mCityId == null || image.mCityId.contentEquals("unknown"))) {
							if (requestImages == null) {
								requestImages = new ArrayList<IImage>();
							}
							requestImages.add(img);
						}
					}
				}			
			}
			return requestImages;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(List<IImage> result) {
			super.onPostExecute(result);
			// The total is set to the request list size, and the arranged count is still 0 from
			// reset, so completion is measured over this list only.
			if (result != null && result.size() > 0 && !isCancelled()){
				mArrangeInfo.mTotal = result.size();
				mRequestData.setImageList(result);
				requestLocation(0);
			}
		}
		
		@Override
		protected void onProgressUpdate(ArrangeInfo... values) {
			final ArrangeInfo info = values[0];
			notifyListeners(info);
		}

		@Override
		public void onFilterProgress(int mArrangedCount) {
			final ArrangeInfo info = new ArrangeInfo();
			info.mMessage = MSG_UPDATE;
			publishProgress(info);			
		}

		@Override
		public boolean isArrangedCancelled() {
			return false;
		}
		
	}

	/**
	 * Inserts eight fixed rows with image ids 1 to 8: the first five carry city ids and names, and
	 * the last three have null city fields. One object is reused with its fields overwritten each
	 * time.
	 */
	public void makeTestData() {
		ImageSmartContract.ImageSmart imageSmart = new ImageSmartContract.ImageSmart();
		imageSmart.mImageId = 1;
		imageSmart.mCityId = "1";
		imageSmart.mCityName = "深圳";
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 2;
		imageSmart.mCityId = "1";
		imageSmart.mCityName = "深圳";
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 3;
		imageSmart.mCityId = "2";
		imageSmart.mCityName = "广州";
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 4;
		imageSmart.mCityId = "2";
		imageSmart.mCityName = "广州";
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 5;
		imageSmart.mCityId = "3";
		imageSmart.mCityName = "北京";
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 6;
		imageSmart.mCityId = null;
		imageSmart.mCityName = null;
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 7;
		imageSmart.mCityId = null;
		imageSmart.mCityName = null;
		insert(imageSmart.toContentValues());
		imageSmart.mImageId = 8;
		imageSmart.mCityId = null;
		imageSmart.mCityName = null;
		insert(imageSmart.toContentValues());
	}

	/**
	 * Rewrites the city fields of the row whose image_id is 445.
	 */
	public void testUpdate() {
		ImageSmartContract.ImageSmart imageSmart = new ImageSmartContract.ImageSmart();
		imageSmart.mImageId = 445;
		imageSmart.mCityId = "3";
		imageSmart.mCityName = "广州";
		update(imageSmart.toContentValues());
	}
	
	/**
	 * Returns the city columns of every row, newest taken first; rows are not made distinct, so
	 * one city can appear many times.
	 */
	public Cursor querySmartGalleryList() {
		return query(new String[] { "city_name",
				"city_id",
				"thumbnail", },
				null, null, null, null, "datetaken DESC", false);
	}
	
	/**
	 * The city id is used as a LIKE pattern, so % or _ in it act as wildcards; a null id returns
	 * all rows.
	 */
	public Cursor queryImageSmartList(String cityId) {
		Cursor cursor = null;
		if (cityId != null) {
			cursor = query(null, "city_id LIKE ?", new String[] { cityId }, null, null,
					"datetaken DESC", false);

		} else {
			cursor = query(null, null, null, null, null, "datetaken DESC", false);
		}
		return cursor;
	}

	/**
	 * Counts distinct city_id values other than "unknown"; rows with a null city_id are left out
	 * too, since a comparison with NULL is never true in SQL.
	 */
	public int getCityCount() {
		int count = 0;
		Cursor cursor = query(new String[]{"city_id"}, 
				"city_id != ?", new String[] { "unknown" }, null, null, null, true);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Every table query in this class goes through this builder, bound to the images table.
	 */
	private SQLiteQueryBuilder getQueryBuidlder() {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("images");
		return qb;
	}
	
	/**
	 * Tries each camera bucket id on the external store in turn and stops at the first with a
	 * nonzero count. An exception for one id leaves the count at 0, so the next id is still tried.
	 */
	public int getCameraImageCount() {
		int count = 0;
		Cursor cursor = null;
		final ContentResolver cr = BaiduTravelApp.getContext().getContentResolver();
		try {
			cursor = MediaStore.Images.Media.query(cr, 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[] { "_id" },
					MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
					new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID }, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch(Exception e) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}			
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}				
		}

		if (count == 0) {
			try {
				cursor = MediaStore.Images.Media.query(cr, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { "_id" },
						MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
						new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID_GALAXY }, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch(Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}			
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}				
			}
		}
		
		if (count == 0) {
			try {
				cursor = MediaStore.Images.Media.query(cr, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { "_id" },
						MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
						new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID_HW }, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch(Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}			
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}				
			}
		}
		
		if (count == 0) {
			try {
				cursor = MediaStore.Images.Media.query(cr, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { "_id" },
						MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
						new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID_MZ }, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch(Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}			
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}				
			}
		}
		
		if (count == 0) {
			try {
				cursor = MediaStore.Images.Media.query(cr, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { "_id" },
						MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
						new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID_EX }, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch(Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}			
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}				
			}
		}
		
		if (count == 0) {
			try {
				cursor = MediaStore.Images.Media.query(cr, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { "_id" },
						MediaStore.Images.Media.BUCKET_ID + " LIKE ?", 
						new String[] { ImageManager.CAMERA_IMAGE_BUCKET_ID_EX1 }, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch(Exception e) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}			
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}				
			}
		}
		
		return count;
	}
	
	/**
	 * Returns null when the query throws, so callers must check for null; reads use the readable
	 * database.
	 */
	public Cursor query(String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, boolean distinct) {
		Cursor cursor = null;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = getQueryBuidlder();
		qb.setDistinct(distinct);
		try {
			cursor = qb.query(db, projection, selection,
					selectionArgs, groupBy, having, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Null only when the query failed; no rows give an empty list.
	 */
	public List<ImageSmartContract.ImageSmart> getImageSmartList() {
		List<ImageSmartContract.ImageSmart> list = null;
		Cursor cursor = queryImageSmartList(null);
		if (cursor != null) {
			list = new ArrayList<ImageSmartContract.ImageSmart>();
			while (cursor.moveToNext()) {
				list.add(ImageSmartContract.ImageSmart.fromCursor(cursor));
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Same as the other overload, but filtered by city through queryImageSmartList.
	 */
	public List<ImageSmartContract.ImageSmart> getImageSmartList(String cityId) {
		Cursor cursor = queryImageSmartList(cityId);
		List<ImageSmartContract.ImageSmart> list = null;
		if (cursor != null) {
			list = new ArrayList<ImageSmartContract.ImageSmart>();
			while (cursor.moveToNext()) {
				list.add(ImageSmartContract.ImageSmart.fromCursor(cursor));
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Runs in one transaction. Rows that fail are printed and skipped, images for which fromIImage
	 * gives null are left out, and the transaction is still committed.
	 */
	public void insert(List<IImage> list) {
		if (list != null && list.size() > 0) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			for(IImage image: list) {
				ImageSmartContract.ImageSmart imageSmart = ImageSmartContract.ImageSmart.fromIImage(image);
				if (imageSmart != null) {
					try {
						db.insert("images", null,
								imageSmart.toContentValues());
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();	
		}	
	}	
	
	/**
	 * Returns the new row id, or -1 when the insert fails or throws.
	 */
	public long insert(ContentValues values) {
		long ret = -1;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			ret = db.insert("images", null,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The row is matched by the image_id inside values; returns the number of rows changed, or -1
	 * on an exception.
	 */
	public long update(ContentValues values) {
		long ret = -1;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String imageId = values.getAsString("image_id");
		String[] whereArgs = new String[] {imageId};
		try {
			ret = db.update("images", values,
					"image_id LIKE ?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Only image_id is read from values; returns the number of rows deleted, or -1 on an
	 * exception.
	 */
	public long delete(ContentValues values) {
		long ret = -1;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String imageId = values.getAsString("image_id");
		String[] whereArgs = new String[] {imageId};
		try {
			ret = db.delete("images",
					"image_id LIKE ?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Each of these builders returns the empty parameter when disabled; otherwise it requests all
	 * locations for one camera bucket id.
	 */
	private ImageListParam allImages(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2, 
						ImageManager.CAMERA_IMAGE_BUCKET_ID); 
	}

	private ImageListParam allImagesGalaxy(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2,
						ImageManager.CAMERA_IMAGE_BUCKET_ID_GALAXY); 
	}
	
	private ImageListParam allImageHW(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2,
						ImageManager.CAMERA_IMAGE_BUCKET_ID_HW); 
	}
	
	private ImageListParam allImageMZ(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2,
						ImageManager.CAMERA_IMAGE_BUCKET_ID_MZ); 
	}
	
	private ImageListParam allImageEx(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2,
						ImageManager.CAMERA_IMAGE_BUCKET_ID_EX); 
	}
	
	private ImageListParam allImageEx1(boolean checkEnabled) {
		return !checkEnabled ? ImageManager.getEmptyImageListParam()
				: ImageManager.getImageListParam(ImageManager.DataLocation.ALL,
						1,
						2,
						ImageManager.CAMERA_IMAGE_BUCKET_ID_EX1); 
	}
	
	/**
	 * Missing or unparsable coordinates count as 0, and only 0,0 means no location. Example:
	 * latitude "abc" and longitude "12.5" give true.
	 */
	final boolean hasLocation(IImage image) {
		double latitude = 0;
		double longitude = 0;
		
		String s_latitude = image.getLatitude();
		String s_longitude = image.getLongitude();
		try {
			if (s_latitude != null) {
				latitude = Double.valueOf(s_latitude);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		try {
			if (s_longitude != null) {
				longitude = Double.valueOf(s_longitude);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return latitude != 0 || longitude != 0;
	}
	
	/**
	 * Reports progress after every image. If the task is cancelled, it returns before the insert,
	 * so nothing from this list is stored. Example: 5 images with 2 unlocated end with a progress
	 * of 2 and return 3.
	 */
	private List<IImage> filterNoLocation(IImageList imageList, FilterListener listener) {
		final int count = imageList.getCount();
		final List<IImage> list = new ArrayList<IImage>();
		final List<IImage> images = new ArrayList<IImage>();
		int arrangedCount = 0;
		for (int i = 0; i < count; i++) {
			final IImage image = imageList.getImageAt(i, false);
			if (hasLocation(image)) {
				list.add(image);
			} else {
				arrangedCount++;
			}
			if(listener != null) {
				if (listener.isArrangedCancelled()) {
					return null;
				}
				listener.onFilterProgress(arrangedCount);
			}
			images.add(image);
		}
		insert(images);
		images.clear();
		return list;
	}
	
	/**
	 * Inserts before filtering, so rows stay stored even when cancelled; progress is reported only
	 * when an unlocated image is met.
	 */
	private List<IImage> filterNoLocation(List<IImage> input,  FilterListener listener) {
		final List<IImage> list = new ArrayList<IImage>();
		int arrangedCount = 0;
		insert(input);
		for (IImage image: input) {
			if (hasLocation(image)) {
				list.add(image);
			} else {
				arrangedCount++;
				if(listener != null) {
					if (listener.isArrangedCancelled()) {
						return null;
					}
					listener.onFilterProgress(arrangedCount);
				}				
			}
		}
		return list;
	}
	
	/**
	 * A mutable progress and message record; the tasks publish fresh copies, while mArrangeInfo
	 * holds the running totals.
	 */
	class ArrangeInfo {
		public long mDistance;
		public long mImageId;
		public int mCityCount;
		public int mArrangedCount;
		public int mTotal;
		public String mCityName;
		public String mCityId;
		public int mMessage;
		public int mState;
		public IImage mImage;
	}
}
