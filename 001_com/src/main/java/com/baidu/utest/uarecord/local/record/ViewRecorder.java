/*
 * Keeps a synchronized list of activities, added through listen and removed through
 * cleanActivityListener. Also turns the bytes from ActivityRecorder.getScreenshot into a decoded
 * Bitmap or a .jpg file in the configured directory. The static screenshot methods never touch the
 * list. Each reads a fresh screenshot and treats a zero-length array as no screenshot.
 */
package com.baidu.utest.uarecord.local.record;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages being watched (a destroyed page is dropped) and the screenshots of the current page.
 */
public class ViewRecorder {

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public synchronized void listen(Activity activity) {
		// Null and an activity already listed are ignored, so each activity appears at most once.
		if (activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized void cleanActivityListener(Activity activity) {
		mActivities.remove(activity);
	}

	/** The current page as a picture, or null when there is none. */
	public static Bitmap takeScreenshot() {
		byte[] data = ActivityRecorder.getScreenshot();
		if (data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Saves a screenshot of the current page as a JPEG in the screenshot directory, named after
	 * the record time, the page and the step index. name, when given, replaces the page name.
	 */
	public static void takeScreenshotProcess(int index, String name, String pageName) {
		String dir = Configure.getScreenshot_save_path();
		byte[] data = ActivityRecorder.getScreenshot();
		// A missing directory or an empty screenshot ends the call silently, with no file created.
		if (dir == null || dir.length() == 0 || data.length == 0) {
			return;
		}
		// Example: index 3, name null and pageName Home give <prefix>_<start time>_Home_3.jpg,
		// while name login gives <prefix>_<start time>_login_3.jpg; an existing file of that name
		// is overwritten.
		File file = new File(dir, Configure.SCREENSHOT_PREFIX + "_" + Configure.getRecordFileStartTime() + "_"
				+ (name != null ? name : pageName) + "_" + index + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
