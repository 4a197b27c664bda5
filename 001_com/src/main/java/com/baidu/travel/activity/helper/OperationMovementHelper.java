/*
 * Caches operation campaign images in an app-specific "snow" folder on external storage, then
 * builds pressed/normal drawables and selected/normal text colours from them. downloadImage skips
 * URLs whose file already exists; otherwise it fetches the file on an AsyncTask through
 * getImageURI and retries on failure. getOperationDrawable reads the same paths through
 * getImageFileName, so it returns null until both images have been downloaded. updateTextColor
 * works on its own, with no cached files.
 */
package com.baidu.travel.activity.helper;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.SelectorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OperationMovementHelper {

    /**
     * Cap on retries checked in onPostExecute. Callers pass the current attempt count as
     * retryTimes.
     */
    private static final int RETRY_TIMES = 3; // 失败重试次数

    /**
     * A first call with retryTimes 0 can make up to four attempts: it retries with 1, 2 and 3, and
     * stops once 3 < 3 fails. The url must contain a "/", or getImageName's substring(-1) throws
     * before any task starts.
     */
    public static void downloadImage(final String url, final int retryTimes) {
        // The existence check runs again on every retry, so a file that has appeared in the
        // meantime stops further downloads.
        boolean isExist = FileUtils.exists(getSnowfallingFile() + getImageName(url));
        if (!isExist) {
            AsyncTask<String, String, Uri> task = new AsyncTask<String, String, Uri>() {

                @Override
                protected Uri doInBackground(String... params) {
                    // params[0] is the URL and params[1] the target folder, in the order passed to
                    // execute below.
                    return getImageURI(params[0], params[1]);
                }

                @Override
                protected void onPostExecute(Uri result) {
                    // onPostExecute runs on the main thread; each retry starts a fresh AsyncTask,
                    // because a task can only execute once.
                    if (result == null && retryTimes < RETRY_TIMES) {
                        downloadImage(url, retryTimes + 1);
                    }
                }

            };
            task.execute(url, getSnowfallingFile());
        }
    }

    public static Uri getImageURI(String path, String dir) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        Uri imagePath = null;
        File file = null;
        try {
            // The name keeps its leading "/". A path with no "/" makes substring(-1) throw, which
            // the catch below turns into a null result.
            String fileName = path.substring(path.lastIndexOf("/"));
            file = new File(dir, fileName);
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Only a 200 response opens the output stream, so other codes leave no file behind and
            // return null.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // The Uri is set only after the whole body has been copied, so null here means the
                // download failed.
                imagePath = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A file opened but not fully written is deleted, so a later exists check does not
                // treat a partial image as cached.
                if (imagePath == null) {
                    file.delete();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return imagePath;
    }

    /**
     * This same path is checked by downloadImage and read by getOperationDrawable, so both must
     * build it the same way.
     */
    public static String getImageFileName(String url) {

        return getSnowfallingFile() + getImageName(url);

    }

    private static String getImageName(String url) {
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Rebuilt on every call, and as a side effect creates the folder if it is missing.
     */
    private static String getSnowfallingFile() {
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append("/Android/data/");
        builder.append(BaiduTravelApp.getContext().getPackageName());
        builder.append("/snow/");
        String filePath = builder.toString();
        checkFile(filePath);
        return filePath;
    }

    private static void checkFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns null unless both files exist. The casts below assume that both files decode as
     * bitmaps.
     */
    public static Drawable getOperationDrawable(String operationNormalImageUrl, String operationPressImageUrl) {
        Drawable d = null;
        String normalImageName = OperationMovementHelper.getImageFileName(operationNormalImageUrl);
        String pressImageName = OperationMovementHelper.getImageFileName(operationPressImageUrl);
        Resources res = BaiduTravelApp.getContext().getResources();
        if (FileUtils.exists(normalImageName) && FileUtils.exists(pressImageName)) {
            Drawable normal = Drawable.createFromPath(normalImageName);
            // Each decoded bitmap gets the screen's density, so it is scaled for the display
            // rather than drawn at the bitmap's default density.
            Drawable pressed = Drawable.createFromPath(pressImageName);
            ((BitmapDrawable) normal).setTargetDensity(res.getDisplayMetrics());
            ((BitmapDrawable) pressed).setTargetDensity(res.getDisplayMetrics());
            d = SelectorUtils.getDrawableSelector(normal, pressed);
        }
        return d;
    }

    public static void updateTextColor(TextView textView, String textNormalColor, String textPressColor) {
        // ColorStateList takes the first matching spec, and the empty spec matches any state, so
        // the selected entry must come first or it would never apply.
        int[][] states = new int[][] {
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // Colours are listed in the same order as the states. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        int[] colors = new int[]{Color.parseColor(textPressColor),
                Color.parseColor(textNormalColor)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }
}
