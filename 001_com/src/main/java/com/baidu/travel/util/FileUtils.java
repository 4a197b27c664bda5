/*
 * Static helpers for files on the device: they build paths to the cache, external storage and
 * camera folders, delete trees, copy streams and files, and read and write UTF-8 text. All copying
 * funnels through copyEx. copyFile wraps it with opening and closing the streams through
 * closeQuietly, and copy wraps copyFile again to turn failures into false. asyncSavePhotoFile
 * chains these: it copies on a background thread into the camera folder, asks the media scanner to
 * index the new file and shows a toast on the UI thread. loadDefaultSharePicture writes the app
 * icon to the cache once and reuses that file afterwards.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers.
 */
public class FileUtils {

	/**
	 * File name under the context's cache directory; once written, the file is reused, so a
	 * changed icon is picked up only after the file is removed.
	 */
	private static final String DEFAULT_SHARE_PICTURE = "default_share.png";

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** The app's cache directory, ending with a separator. */
	public static String getCacheDir() {
		// The trailing separator lets callers append a file name directly.
		return BaiduTravelApp.getContext().getCacheDir().getAbsolutePath() + File.separator;
	}

	/** The offline scene (v2) directory on the external storage, ending with a separator. */
	public static String getSceneV2Dir() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + Config.FILE_PATH_SCENE_V2;
	}

	public static String getCameraPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
				+ File.separator + "Camera";
	}

	/** A new file path for a picture in the image directory. */
	public static String generateTempPicName() {
		// The returned path is built by plain string concatenation with Config.FILE_PATH_IMAGE, so
		// that constant must end with a separator; the directory is made first so the caller can
		// write to the path at once.
		File dir = new File(Config.FILE_PATH_IMAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name comes from the current milliseconds, so two calls within the same millisecond
		// get the same path.
		return Config.FILE_PATH_IMAGE + "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/** Free bytes on the external storage. */
	public static long getSDcardAvailableSpace() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast to long happens before the multiplication, so a large count cannot overflow
			// int; for example, 2,000,000 blocks of 4096 bytes give 8,192,000,000.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
			// Any exception from StatFs reads as no free space.
			return 0;
		}
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean deleteFile(File file) {
		// A null or missing file gives false and nothing is touched.
		if (file == null || !file.exists()) {
			return false;
		}
		// The children must go first because File.delete removes only an empty directory; their
		// own results are ignored, so the final delete alone reports whether the whole tree went.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error, and that case is skipped.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/** Makes the directory if needed and deletes what it holds. */
	public static void cleanDirectoryOnExit(File dir) throws IOException {
		// mkdirs is tried only when the directory is missing; if it fails, the caller gets an
		// IOException rather than an empty directory.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// A path that exists as a plain file is rejected, not deleted.
		if (!dir.isDirectory()) {
			throw new IOException(dir + " is not a directory");
		}
		// Only the contents are removed, and at once; the directory itself stays, and because
		// deleteFile's result is not checked, a child that cannot be removed stays without an
		// error.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				// Close failures are swallowed so that cleanup in finally blocks cannot hide an
				// earlier exception.
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** Copies the stream into the other; neither is closed. */
	public static void copyEx(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks; read returns -1 only at the end of the stream.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Flushing pushes out whatever a buffered output still holds before the caller closes or
		// reads it.
		out.flush();
	}

	/** Copies the file; false when it fails. */
	public static boolean copy(File src, File dst) {
		try {
			// Always keeps the source's modification time.
			copyFile(src, dst, true);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void copyFile(File src, File dst, boolean preserveFileDate) throws IOException {
		// Missing parent directories are made first so that FileOutputStream can open dst.
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			copyEx(in, out);
		} finally {
			// Both streams are closed even when opening dst or copying throws; either may still be
			// null at that point.
			closeQuietly(in);
			closeQuietly(out);
		}
		// This runs only after both streams are closed and only when the copy succeeded, since an
		// exception skips this step.
		if (preserveFileDate) {
			dst.setLastModified(src.lastModified());
		}
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readFileToString2(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyEx(in, out);
			// The whole file is held in memory before decoding, so multi-byte UTF-8 characters are
			// never split across chunks.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes the text (UTF-8); false when it fails. */
	public static boolean writeStringToFile(File file, String data, boolean append) {
		if (file == null || data == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// With append true the text goes after the file's end; with false it replaces what the
			// file held.
			out = new FileOutputStream(file, append);
			out.write(data.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Path of the picture shared when an item has none: the app icon, written once to the cache.
	 */
	public static String loadDefaultSharePicture(Context context) {
		File file = new File(context.getCacheDir(), DEFAULT_SHARE_PICTURE);
		// The icon is decoded and written only when the cached file is missing; later calls just
		// return its path.
		if (!file.exists()) {
			// decodeResource gives null when the icon cannot be decoded as a bitmap, and then no
			// file is written.
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
			if (icon == null) {
				return null;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect here.
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				return null;
			} finally {
				closeQuietly(out);
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * Copies a shown photo into the camera folder off the UI thread, lets the media scanner know
	 * and tells the user the result.
	 */
	public static void asyncSavePhotoFile(final Activity activity, final String url, final File source) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs on a background thread; a missing source gives false, which leads to the
				// failure toast.
				if (source == null || !source.exists()) {
					return false;
				}
				// The name is the MD5 of the url, so each photo address maps to one file, and
				// saving the same photo again overwrites the earlier copy instead of adding
				// another.
				File dst = new File(getCameraPath(), MD5Util.encode(url) + ".jpg");
				if (!copy(source, dst)) {
					return false;
				}
				// The scan broadcast makes the gallery list the new file.
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// Runs on the UI thread after doInBackground, which is why the toast can be shown
				// here.
				DialogUtils.showToast(activity, ok ? R.string.photo_save_success : R.string.error_save_file_failed);
			}
		}.execute();
	}
}
