/*
 * Fetches a launch advertisement through AdData, preloads its picture off-screen with Universal
 * Image Loader, and reports the outcome to one LoadingAdListener. pullAd registers this object
 * with the data source and forces a request. DataStatusChanged sends a success to
 * onRequestSuccess, which reads the advertisement and, if it is valid, starts the image load. The
 * image-loader callbacks set the success or failed flag and notify the listener. Because of those
 * flags, registerListener can replay a finished result to a listener that attaches later.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.AdData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LaunchAdvertise;
import com.baidu.travel.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.List;

public class AdManager implements DataChangedListener, ImageLoadingListener {
	private static final String TAG = "AdManager";
	
	private static AdManager mInstance;
	private AdData mData;
	private Context mContext;
	private LaunchAdvertise mAdvertise;
	private ImageView imageView;
	/**
	 * Sticky outcome flags read by registerListener; nothing in this class clears them, so once
	 * set they hold for the rest of the singleton's life.
	 */
	private boolean mLoadAdPicSuccess;
	private boolean mLoadAdPicFailed;
	/**
	 * Only one listener is kept; registering another replaces it.
	 */
	private LoadingAdListener mListener;
	
	/**
	 * Uses the application-wide context from BaiduTravelApp, both for AdData and for the ImageView
	 * built in loadAdPicture.
	 */
	private AdManager() {
		mContext = BaiduTravelApp.getContext();
		mData = new AdData(mContext);
	}
	
	/**
	 * Lazily creates the single instance; the null check is repeated inside the lock so two
	 * threads that both pass the first check still create only one.
	 */
	public static AdManager getInstance() {
		if (mInstance == null) {
			synchronized (AdManager.class) {
				if (mInstance == null) {
					mInstance = new AdManager();
				}
			}
		}
		
		return mInstance;
	}
	
	public void registerListener(LoadingAdListener listener) {
		if (listener != null) {
			mListener = listener;
			// Replay a result that arrived before the listener was registered
			if (mLoadAdPicSuccess) {
				// The success flag is set only by an image load that started from a valid
				// mAdvertise, so pic_url is read from that advertisement here.
				mListener.loadSuccess(mAdvertise.pic_url);
			} else if (mLoadAdPicFailed) {
				mListener.loadFailed();
			}
		}
	}
	
	public void unRegisterListener() {
		mListener = null;
	}
	
	public void pullAd() {
		// Each call registers again and forces a fresh request with argument 1; the result comes
		// back through DataStatusChanged.
		mData.registerDataChangedListener(this);
		mData.forceRequest(1);
	}
	
	private void onRequestSuccess() {
		LogUtil.d(TAG, "request success");
		mAdvertise = mData.getAdvertise();
		// With no valid ad the listener gets loadSuccess(null), meaning nothing to show; no flag
		// is set, so a listener registered afterwards gets no replay.
		if (hasAd()) {
			LogUtil.d(TAG, "has ads");
			loadAdPicture();
		} else {
			if (mListener != null) {
				mListener.loadSuccess(null);
			}
		}
	}

	private void loadAdPicture() {
     	// The ImageView is never attached to a layout and only gives the loader a target; every
     	// finish callback drops it.
     	imageView = new ImageView(mContext);
     	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
     	imageView.setLayoutParams(params);
    	// Caching in memory and on disk keeps the bitmap for the later real display; EXACTLY
    	// scales it to the view's match-parent size.
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
    	ImageUtils.displayImage(mAdvertise.pic_url, imageView, options, this);
	}

	private void onRequestFailed() {
		LogUtil.d(TAG, "request failed");
		if (mListener != null) {
			mListener.loadFailed();
		}
		// Only network errors reach here; the listener is told before the flag is set.
		mLoadAdPicFailed = true;
	}

	private boolean hasAd() {
		return mAdvertise == null ? false : mAdvertise.isValid();
	}

	public LaunchAdvertise getAdvertise() {
		return mAdvertise;
	}

	@Override
	public void DataStatusChanged(RequestTask task, int requestType,
			int responseCode) {
		// requestType carries the data status; statuses other than success and network error are
		// ignored.
		switch (requestType) {
		case LvyouData.DATA_SUCCESS:
			onRequestSuccess();
			break;
		case LvyouData.DATA_NET_ERROR:
			onRequestFailed();
			break;
		}
	}
	
	@SuppressWarnings("unused")
	private boolean isAdPicLoadedInMemory() {
		boolean isLoaded = false;
		if (mAdvertise != null) {
			String imageUrl = mAdvertise.pic_url;
			if (!TextUtils.isEmpty(imageUrl)) {
				List<Bitmap> bitmaps = MemoryCacheUtil.findCachedBitmapsForImageUri(imageUrl, ImageLoader.getInstance().getMemoryCache());
				if (bitmaps != null && bitmaps.size() > 0) {
					isLoaded = true;
				}
			}
		}
		return isLoaded;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.d(TAG, "load image onLoadingCancelled : " + imageUri);
		// Treated exactly like a failed load.
		mLoadAdPicFailed = true;
		if (mListener != null) {
			mListener.loadFailed();
		} 
		imageView = null;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		LogUtil.d(TAG, "load image complete : " + imageUri);
		mLoadAdPicSuccess = true;

		if (mListener != null) {
			mListener.loadSuccess(imageUri);
		} 
		imageView = null;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		LogUtil.d(TAG, "load image failed : " + imageUri);
		mLoadAdPicFailed = true;
		if (mListener != null) {
			mListener.loadFailed();
		} 
		imageView = null;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	public interface LoadingAdListener {
		/**
		 * adPicUrl is the loaded picture's URI, or null when the server returned no valid ad.
		 */
		void loadSuccess(String adPicUrl);
		void loadFailed();
	}
}
