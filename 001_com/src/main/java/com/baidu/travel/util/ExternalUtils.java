/*
 * Starts the camera for a photo and turns the result Intent from a camera, gallery or crop
 * activity into a local image file path. callCamera builds the capture Intent through
 * getCameraIntent. That method records the target file name both in a static field and in shared
 * preferences, so getCameraImagePath can still find the photo when the result Intent is null, even
 * after a process restart. getExternalImagePath tries several sources in turn: a file Uri, a
 * content Uri query, a media id parsed from the Uri, and finally a bitmap in the extras written to
 * a temp file. isAppInstalled checks whether a package has a launchable activity.
 */
package com.baidu.travel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;

import java.io.File;
import java.util.List;

public class ExternalUtils {

    private static final String TAG = "ExternalUtils";

    public static void callCamera(Activity activity, int requestCode) {
        if (null != activity) {
            // Without storage the camera has nowhere to write its output file, so a toast is shown
            // and no activity is started.
            if (!DeviceInfo.hasStorage(true)) {
                // TODO showdialog in activity
                DialogUtils.showToast(activity, R.string.local_photo_sdcard_unavailable);
                return;
            }

            Intent cameraIntent = getCameraIntent();

            // If no app handles the capture action, the ActivityNotFoundException is only logged
            // and nothing is started.
            try {
                activity.startActivityForResult(cameraIntent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the Activity version, but the request is started from the fragment, and the toast
     * uses fragment.getActivity().
     */
    public static void callCamera(Fragment fragment, int requestCode) {
        if (fragment != null) {
            if (!DeviceInfo.hasStorage(true)) {
                // TODO showdialog in activity
                DialogUtils.showToast(fragment.getActivity(),
                        R.string.local_photo_sdcard_unavailable);
                return;
            }
            Intent cameraIntent = getCameraIntent();
            try {
                fragment.startActivityForResult(cameraIntent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds an IMAGE_CAPTURE Intent aimed at a fresh temp file and deletes any old file of the
     * same name first. If anything in the try block throws, the Intent is still returned, possibly
     * without EXTRA_OUTPUT and without a recorded file name.
     */
    private static Intent getCameraIntent() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

        String cameraPicName = FileUtils.generateTempPicName();
        File cameraPicFile = new File(cameraPicName);
        try {
            if (cameraPicFile.exists()) {
                cameraPicFile.delete();
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPicFile));
            cameraIntent.putExtra("return-data", true);
            // Recording the name here is what lets getCameraImagePath answer a result whose Intent
            // is null.
            setFileNameWithCamera(cameraPicName);
        } catch (Exception e) {

        }
        return cameraIntent;
    }

    /**
     * With a result Intent, it asks getExternalImagePath and, failing that, polls the camera
     * folder. With a null Intent, it returns the name recorded by getCameraIntent and clears only
     * the in-memory copy; the preference copy stays.
     */
    public static String getCameraImagePath(Activity activity, Intent data) {
        String cameraPath = null;
        if (null != data) {
            cameraPath = getExternalImagePath(activity, data);
            if (cameraPath == null) {
                String cameraFolder = FileUtils.getCameraPath();
                LogUtil.d(TAG, "get camera folder" + cameraFolder);
                File cf = new File(cameraFolder);
                if (cf != null && cf.exists() && cf.isDirectory()) {
                    // 等待一段时间,最多等待5s
                    for (int tries = 0; tries < 10; tries++) {
                        // The loop makes ten checks with a 500 ms sleep between them, nine sleeps
                        // in all, about 4.5 s; the break on the last try skips a final useless
                        // sleep.
                        File[] files = cf.listFiles();
                        if (files.length > 0) {
                            // Uses the last entry of listFiles and accepts it only if it was
                            // modified less than 10,000 ms ago; for example, a file stamped 3 s
                            // earlier is returned at once.
                            long lastModified = files[files.length - 1].lastModified();
                            if (System.currentTimeMillis() - lastModified < 10 * 1000) {
                                cameraPath = files[files.length - 1].getAbsolutePath();
                                break;
                            }
                        }
                        if (tries + 1 >= 10) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            cameraPath = getFileNameWithCamera();
            clearFileNameWithCamera();
        }
        return cameraPath;

    }

    /**
     * Returns at the first source that yields a path: an existing file Uri, then a content Uri's
     * DATA column pointing to an existing file, then on KitKat and later a media id looked up in
     * external images, then a "data" bitmap extra saved as a temp file. Returns null when all of
     * them fail.
     */
    @SuppressLint("NewApi")
    public static String getExternalImagePath(Activity activity, Intent data) {

        String photoPath = null;
        Uri selectedImageUri = data.getData();
        if (null != selectedImageUri) {
            String uriScheme = selectedImageUri.getScheme();

            // for Camera
            if (uriScheme != null) {
                // A file Uri is used only if the file exists; otherwise the code falls through to
                // the later sources.
                if (uriScheme.contentEquals("file")) {

                    photoPath = selectedImageUri.getPath();
                    File photoFile = new File(photoPath);

                    if (photoFile != null && photoFile.exists()) {
                        return photoPath;
                    }

                }

                // for Local Photo,Picasa
                if (uriScheme.contentEquals("content")) {

                    String[] fileNameColumn = {
                        MediaStore.Images.Media.DATA
                    };
                    Cursor imagePathCursor = null;

                    // The CursorLoader query runs only on Honeycomb and later; older versions use
                    // activity.managedQuery.
                    if (CompatibilityUtils.hasHoneycomb()) {
                        imagePathCursor = new CursorLoader(activity, selectedImageUri,
                                fileNameColumn, null, null, null).loadInBackground();
                    } else {
                        imagePathCursor = activity.managedQuery(selectedImageUri,
                                fileNameColumn,
                                null, null, null);
                    }

                    if (imagePathCursor != null) {
                        int columnIndex = imagePathCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        // columnIndex is -1 when the provider has no DATA column, and moveToFirst
                        // fails on an empty cursor; either case leaves photoPath as it was.
                        if (columnIndex >= 0 && imagePathCursor.moveToFirst()) {
                            photoPath = imagePathCursor.getString(columnIndex);
                        }
                        imagePathCursor.close();
                    }

                    // A provider path is returned only if that file exists on disk; otherwise the
                    // later sources still get a chance.
                    if (photoPath != null) {
                        File photoFile = new File(photoPath);
                        if (photoFile != null && photoFile.exists()) {
                            return photoPath;
                        }
                    }
                }
            }

            // for KITKAT
            if (CompatibilityUtils.hasKitkat()) {
                Cursor cursor = null;
                final String docId = selectedImageUri.getEncodedPath();
                final String filePathColumn = MediaStore.Images.Media.DATA;
                String pickImageId = null;
                // %3A is the percent-encoded colon of a document id, and the text after the last
                // one is taken as the media _ID; for example, an encoded path ending in image%3A42
                // gives "42".
                if (docId.contains("%3A")) {
                    int start = docId.lastIndexOf("%3A") + 3;
                    if (start > 0) {
                        pickImageId = docId.substring(start);
                    }
                }

                if (pickImageId != null) {
                    try {
                        // Looks the id up in the external images table through a bound _ID
                        // parameter. Any exception is only logged, and a non-null cursor is closed
                        // in finally.
                        cursor = activity.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {
                                    filePathColumn
                                },
                                BaseColumns._ID + "=?",
                                new String[] {
                                    pickImageId
                                },
                                null);

                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn);
                            if (cursor.moveToFirst()) {
                                photoPath = cursor.getString(columnIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (photoPath != null)
                        return photoPath;
                }
            }
        }

        // As the last resort, a bitmap returned in the "data" extra, which getCameraIntent asks
        // for with "return-data", is written to a new temp file.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            if (bitmap != null) {
                String path = ImageUtils.writeToFile(bitmap, FileUtils.generateTempPicName(), 100, false);
                LogUtil.d(TAG, "get path from extras" + path);
                if (path != null)
                    return path;
            }
        }
        return null;
    }

    /**
     * Reads only the "data" bitmap extra and saves it to a temp file, returning null when there is
     * no bitmap or the write gives no path. data must not be null, since getExtras is called on it
     * directly.
     */
    public static String getCorppedImagePath(Intent data) {
        String photoPath = null;

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            if (bitmap != null) {
                String path = ImageUtils.writeToFile(bitmap, FileUtils.generateTempPicName(), 100, false);
                LogUtil.d(TAG, "get path from extras" + path);
                if (path != null)
                    return path;
            }
        }

        return photoPath;

    }

    /**
     * Name of the file the camera was told to write; it is shared by setFileNameWithCamera,
     * getFileNameWithCamera and clearFileNameWithCamera.
     */
    private static String mFilenameInCamera = null;

    private static void clearFileNameWithCamera() {
        mFilenameInCamera = null;
    }

    private static void setFileNameWithCamera(String filename) {
        mFilenameInCamera = filename;
        // 如果activity被系统杀死,重新启动后会没有数据
        // 在这里保存到配置文件中,使用getFileNameWithCamera 进行获取
        saveCameraFileName(filename);
    }

    private static String getFileNameWithCamera() {
        // Falls back to preferences when the field is empty, as after a restart. That read gives
        // "" when nothing was saved and null when no context or preferences are available.
        if (SafeUtils.safeStringEmpty(mFilenameInCamera)) {
            return loadCameraFileName();
        }
        return mFilenameInCamera;
    }

    private static final String CAMERA_SAVED_FILENAME = "camera_saved_filename";

    /**
     * Synchronized with loadCameraFileName on the class so a save and a load don't interleave. A
     * null filename or missing context skips the write, and commit writes synchronously.
     */
    static synchronized void saveCameraFileName(String filename) {
        Context context = BaiduTravelApp.getContext();
        if (null != context && null != filename) {
            SharedPreferences settings = PreferenceHelper.getTravelDefaultPreferences(context);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(CAMERA_SAVED_FILENAME, filename);
                editor.commit();
            }
        }
    }

    static synchronized String loadCameraFileName() {
        String filename = null;
        Context context = BaiduTravelApp.getContext();
        if (null != context) {
            SharedPreferences settings = PreferenceHelper.getTravelDefaultPreferences(context);
            if (settings != null) {
                filename = settings.getString(CAMERA_SAVED_FILENAME, "");
            }
        }
        return filename;
    }

    /**
     * Returns true only when the package has a launch Intent and at least one activity resolves
     * for it; an exception from the query is logged and leaves false.
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean isInstalled = false;
        PackageManager pm = BaiduTravelApp.getContext().getPackageManager();
        if (pm != null) {
            Intent hikingIntent = pm.getLaunchIntentForPackage(pkgName);
            if (hikingIntent != null) {
                try {
                    List<ResolveInfo> list = pm.queryIntentActivities(hikingIntent, 0);
                    if (list != null && list.size() > 0) {
                        isInstalled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isInstalled;
    }

}
