/*
 * Tracks activity lifecycle events to drive a recording library: the current activity, a floating
 * view, screenshots and the start of recording. On API 14 and above, init registers lifecycle
 * callbacks. Below that, the host must call doActivityStart, doActivityStop and doActivityDestroy
 * itself. Each "when" handler runs on a new thread and acts only while
 * Configure.isStartRecordFunction() is true. The handlers share three static fields: mCurActivity,
 * a list of started activities' hash codes that decides when the floating view is shown or hidden,
 * and a list of alive activities' hash codes.
 */
package com.baidu.utest.uarecord.local.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.utest.uarecord.utils.Compatibility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecorder extends Activity {

	private static final int PIC_COMPRESS_QUALITY = 100;
	/**
	 * Set by init and returned by getStartupTime; it stays 0 until init runs.
	 */
	private static long mStartupTime;
	/**
	 * The last activity passed to whenActivityStart. Nothing here resets it on stop or destroy, so
	 * getCurPage returns "NULL" only before the first start.
	 */
	static Activity mCurActivity = null;
	/**
	 * Hash codes of started, not yet stopped activities. It is synchronized because it is changed
	 * from the background threads the handlers spawn.
	 */
	static List<String> mActivityHashCodeList = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * Hash codes of activities started and not yet destroyed. whenActivityStart checks contains
	 * first, so each activity appears once.
	 */
	public static List<String> mActivityAliveList = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * Set to true by the first start that passes the record-function check. No code here sets it
	 * back to false.
	 */
	static boolean mAmIWorking = false;
	private static int mOpenTimes = 0;
	final static String TAG = ActivityRecorder.class.toString();

	@SuppressLint("NewApi")
	public static void init(Application application) {
		mStartupTime = System.currentTimeMillis();
		// Lifecycle callbacks exist only from API 14. Below that, the do* methods route events
		// instead.
		if (Compatibility.getAPILevel() >= 14)
			application
					.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

						@Override
						public void onActivityStopped(Activity activity) {

							Log.d(TAG, "onActivityStopped "
									+ activity.getClass().getName());
							whenActivityStop(activity);
						}

						@Override
						public void onActivityStarted(Activity activity) {
							Log.d(TAG, "onActivityStarted "
									+ activity.getClass().getName());
							whenActivityStart(activity);
						}

						@Override
						public void onActivitySaveInstanceState(
								Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
						}

						@Override
						public void onActivityPaused(Activity activity) {
						}

						@Override
						public void onActivityDestroyed(Activity activity) {

							Log.d(TAG, "onActivityDestroyed "
									+ activity.getClass().getName());
							whenActivityDestroy(activity);
						}

						@Override
						public void onActivityCreated(Activity activity,
								Bundle savedInstanceState) {
						}
					});
		else {
			Log.i("test",
					"ActivityCollector: API < 14, so this will make a mirracle.");
		}
	}

	public static long getStartupTime() {
		return mStartupTime;
	}

	public static Activity getmCurActivity() {
		return mCurActivity;
	}

	public static String getCurPage() {
		return mCurActivity == null ? "NULL" : mCurActivity.getClass()
				.getName();
	}

	/**
	 * Returns an empty array when there is no current activity. The array is also empty when the
	 * drawing cache is null or a runtime exception occurs, because nothing was written to the
	 * stream.
	 */
	public static byte[] getScreenshot() {
		byte byteArray[] = new byte[0];
		if (mCurActivity == null)
			return byteArray;

		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();

		try {
			View mView = mCurActivity.getWindow().getDecorView();
			mView.setDrawingCacheEnabled(true);
			Bitmap mBitmap = mView.getDrawingCache();
			if (mBitmap != null) {
				mBitmap.compress(CompressFormat.JPEG, PIC_COMPRESS_QUALITY,
						mByteArrayOutputStream); // 压缩输出
			} else {
				Log.w(TAG, "getScreenshot failed, mCurActivity " + mCurActivity.getClass().getName());
			}
			// Turning the cache off after compressing releases the cached bitmap.
			mView.setDrawingCacheEnabled(false);
		} catch (RuntimeException e) {
			Log.e(TAG, "getScreenshot failed, mCurActivity " + mCurActivity.getClass().getName(), e);
		}

		byteArray = mByteArrayOutputStream.toByteArray(); // 此数组为图片二进制流
		return byteArray;
	}

	public static void doActivityStart(Activity activity) {
		// On API 14 and above the registered callbacks already call whenActivityStart, so this
		// guard prevents handling the same event twice.
		if (Compatibility.getAPILevel() < 14) {
			Log.d(TAG,
					"whenActivityStarted " + activity.getClass().getName());
			whenActivityStart(activity);
		}
	}

	public static void doActivityStop(Activity activity) {
		if (Compatibility.getAPILevel() < 14) {
			Log.d(TAG,
					"whenActivityStopped " + activity.getClass().getName());
			whenActivityStop(activity);
		}
	}

	public static void doActivityDestroy(Activity activity) {
		if (Compatibility.getAPILevel() < 14) {
			Log.d(TAG,
					"whenActivityDestroyed " + activity.getClass().getName());
			whenActivityDestroy(activity);
		}
	}

	public static boolean isWorking() {
		return mAmIWorking;
	}

	public static void whenActivityDestroy(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Configure.isStartRecordFunction()) {
					try {
						if (UserRecorder.getLocalLib() != null && activity != null)
							UserRecorder.getLocalLib().mViewRecorder
								.cleanActivityListener(activity);
						
						// remove(Object) drops the first equal String and returns whether one was
						// found, which picks the success or fail log.
						if (mActivityAliveList.remove(String.valueOf(activity.hashCode())))
							Log.d(TAG, "remove activity "
									+ activity.getClass().toString() + " "
									+ activity.hashCode() + " " + "success");
						else 
							Log.d(TAG, "remove activity "
								+ activity.getClass().toString() + " "
								+ activity.hashCode() + " " + "fail");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public static void whenActivityStart(final Activity activity) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (Configure.isStartRecordFunction()) {
					mAmIWorking = true;
					boolean isFirstActivity = false;
					// mCurActivity is never cleared, so this is true only for the first start
					// since process launch.
					if (mCurActivity == null)
						isFirstActivity = true;
					AutoUploadController.setAppGetFocus(true);
					mCurActivity = activity;
					// This is added without a duplicate check. Each stop removes a single
					// occurrence.
					mActivityHashCodeList.add(String
							.valueOf(mCurActivity.hashCode()));

					// A size of 1 right after the add means the count went from none to one, for
					// example when the app returns to the foreground.
					if (mActivityHashCodeList.size() == 1)
						UserRecorder.showFloat();

					// The local library is created lazily, using the first activity that starts.
					if (UserRecorder.getLocalLib() == null) {
						
						UserRecorder.initLocalLib(mCurActivity);
						
						
						Log.i(TAG,
								"local create ,"
										+ "first activity is "
										+ mCurActivity.toString());
					} else {
						Log.i(TAG,
								"local exist ,"
										+ "current activity is "
										+ mCurActivity.toString());

					}
					UserRecorder.getLocalLib()
							.setCurrentActivity(mCurActivity);
					
					// The contains check keeps one entry per activity instance, whereas the
					// started list is appended on every start.
					if (!mActivityAliveList.contains(String.valueOf(activity.hashCode()))) {
						mActivityAliveList.add(String.valueOf(activity.hashCode()));
						Log.d(TAG, "mActivityAliveList size is " + mActivityAliveList.size());
					}

					// Polls on its own thread so the start handler is not delayed. Because of the
					// do/while with ++times <= 10, it makes up to 11 attempts 100 ms apart, about
					// 1.1 s. It re-reads mCurActivity on each attempt, so a newer activity may be
					// captured instead.
					new Thread(new Runnable() {

						@Override
						public void run() {

							if (!Configure.isTakeScreenshot())
								return;

							// wait for the window to gain focus before taking the screenshot
							int times = 0;
							do {
								try {
									if (mCurActivity.hasWindowFocus()) {
										ViewRecorder.takeScreenshotProcess(
												0,
												null,
												mCurActivity.getClass()
														.getName());
										break;
									}
								} catch (RuntimeException e) {
									Log.d(TAG,
											"takeScreenShot thread runtime error");
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} while (++times <= 10);

						}
					}).start();

					// Recording from start begins only on the first activity ever started.
					if (Configure.isRecordFromStart() && isFirstActivity) {
						if (UserRecorder.getLocalLib() == null)
							Log.d(TAG, "locallib is null");

						UserRecorder.getLocalLib().beginRecordCode(
								Configure.getRecordFile());
					}
				}
			}
		}).start();

	}

	static void whenActivityStop(final Activity activity) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Configure.isStartRecordFunction()) {

					// remove(Object) takes out one occurrence of this activity's hash code.
					if (mActivityHashCodeList.size() > 0) {
						mActivityHashCodeList.remove(String.valueOf(activity
								.hashCode()));
					}

					// An empty list means no activity is between start and stop, so the floating
					// view is hidden.
					if (mActivityHashCodeList.size() == 0) {
						UserRecorder.missFloat();
					}
				}
			}
		}).start();

	}

}
