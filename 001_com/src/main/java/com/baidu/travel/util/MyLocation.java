/*
 * Runs one location attempt at a time through LocationServiceFactory and reports to an
 * OnGetLocationListener. locate returns a nonzero code when busy, when given null arguments or
 * when the service is unavailable. Otherwise it returns 0 and either hands over the service's
 * current location at once, or starts the service and waits for the observer or a timeout after
 * delayMillis. The last location received is kept in a static field shared by all instances.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.travel.service.BDLocationObserver;
import com.baidu.travel.service.LocationServiceFactory;

public final class MyLocation {
	public static interface OnGetLocationListener {
		public void didGetLocation(BDLocation location);

		public void didTimeout();
	}

	boolean mIsLocating = false;

	/**
	 * 
	 * @param context
	 *            必填
	 */
	public int locate(final Context context,
			final OnGetLocationListener listener, int delayMillis) {
		// already locating
		if (mIsLocating) {
			return 20495;
		}

		// missing argument
		if (context == null || listener == null) {
			return 20482;
		}

		// location service unavailable
		if (!LocationServiceFactory.getInstance(context).isGPSAvailable()) {
			return 20494;
		}

		BDLocation location = LocationServiceFactory.getInstance(context)
				.getCurrentBDLocation();
		if (location != null) {
			mCurrLocation = location;

			listener.didGetLocation(mCurrLocation);
			return 0;
		}

		mIsLocating = true;
		LocationServiceFactory.getInstance(context).start();
		LocationServiceFactory.getInstance(context).setBDObserver(
				new BDLocationObserver() {
					@Override
					public void onLocationChanged(BDLocation bdLocation) {
						// Null updates are ignored and the wait continues, so only the timeout can
						// end it.
						if (bdLocation == null) {
							return;
						}
						LocationServiceFactory.getInstance(context).stop();
						mIsLocating = false;
						mCurrLocation = bdLocation;

						listener.didGetLocation(bdLocation);
					}

				});

		// new Handler() binds to the calling thread's Looper, so locate must run on a thread that
		// has one. The runnable reports a timeout only if no location arrived first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mIsLocating) {
					LocationServiceFactory.getInstance(context).stop();

					listener.didTimeout();
				}

				mIsLocating = false;
			}
		}, delayMillis);

		return 0;
	}

	static BDLocation mCurrLocation;

	public static BDLocation getCurrLocation() {
		return mCurrLocation;
	}

}
