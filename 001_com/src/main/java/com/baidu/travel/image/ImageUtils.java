package com.baidu.travel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.baidu.travel.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * Image helpers over Universal Image Loader: display, load, decode, compress, blur and write.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Built on first use by getEmptyDisplayImageOptions and reused after that.
     */
    private static DisplayImageOptions sEmptyOptions;

    /** Timer of the time correction; cancelled when the app terminates. */
    private static Timer sScheduleTimer;

    /**
     * Holds the last value stored by correctCurrentTime.
     */
    private static long sCurrentTime;

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    /**
     * The level (0 local file, other values network pictures) does not change how the URI is
     * loaded: a path of the device is shown as a file:// URI, any other URI as given.
     */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int level) {
        displayImage(uri, imageView, options, null);
    }

    /**
     * level and extra are ignored; only the listener is passed on.
     */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            int level, int extra, ImageLoadingListener listener) {
        displayImage(uri, imageView, options, listener);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener listener) {
        // A null view is dropped here instead of being handed to the loader.
        if (imageView == null) {
            return;
        }
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri; // offline packages name their pictures by path
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * Shows the image at the given size in dp.
     */
    public static void displayImageExactDp(String uri, ImageView imageView, DisplayImageOptions options,
            int widthDp, int heightDp) {
        if (imageView == null) {
            return;
        }
        // Converts dp to pixels, rounded to the nearest pixel: at density 1.5, 101 dp is 151.5 and
        // rounds to 152.
        float density = imageView.getResources().getDisplayMetrics().density;
        imageView.setMaxWidth((int) (widthDp * density + 0.5f));
        imageView.setMaxHeight((int) (heightDp * density + 0.5f));
        displayImage(uri, imageView, options, null);
    }

    /**
     * Loads without a view; the result reaches only the listener.
     */
    public static void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }

    public static void loadImage(String uri, ImageSize size, DisplayImageOptions options,
            ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, size, options, listener);
    }

    /**
     * Options with no placeholders, cached in memory and on disc.
     */
    public static DisplayImageOptions getEmptyDisplayImageOptions() {
        // Made once and shared, so every caller gets the same instance.
        if (sEmptyOptions == null) {
            sEmptyOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        }
        return sEmptyOptions;
    }

    /**
     * The file of the disc cache that holds (or would hold) the image of this URI.
     */
    public static File getDiskImageFile(String uri) {
        return ImageLoader.getInstance().getDiscCache().get(uri);
    }

    /**
     * The path of the cached copy of a network image, or null when it is not cached.
     */
    public static String getLocalPath(String uri) {
        // getDiskImageFile may name a file that is not written yet, so existence is checked before
        // the path is returned.
        File file = getDiskImageFile(uri);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * This build has no thumbnail service: the URI stays as it is.
     */
    public static String convertUriToTimgUri(String uri, int width) {
        return uri;
    }

    public static long correctCurrentTime() {
        sCurrentTime = System.currentTimeMillis();
        return sCurrentTime;
    }

    public static void cancelScheduleTime() {
        if (sScheduleTimer != null) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
    }

    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Counts the bytes held by the pixel data as row bytes times rows; for example, a 100 x 50
        // ARGB_8888 bitmap has 400 bytes a row and 20000 in all.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static void clear(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so clear may be called more than once on the
        // same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        // Returns null instead of throwing when memory runs out, so callers must check for null.
        try {
            return Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "createBitmap out of memory");
            return null;
        }
    }

    public static Bitmap createBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "createBitmap out of memory");
            return null;
        }
    }

    public static Bitmap createBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "createBitmap out of memory");
            return null;
        }
    }

    /**
     * Decodes the file at a sample size that keeps it at least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // The second pass decodes the pixels at that sample size; this is the call that can run
        // out of memory.
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decodeSampledBitmapFromFile out of memory");
            return null;
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative requested size means full resolution.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles the sample size while halving once more still leaves both sides at least the
        // requested size. For example, 4000 x 3000 asked for 1000 x 1000 stops at 2, giving 2000 x
        // 1500, since 4 would make the height 750.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Scales the picture down so its longer side is at most maxSide and writes it as a JPEG of
     * the given quality. Returns the written file, or null when it fails.
     */
    public static File compressBitmapFile(File source, String destPath, int maxSide, int quality) {
        if (source == null || !source.exists() || destPath == null) {
            return null;
        }
        // Sampling by powers of two can leave the longer side up to twice maxSide, so an exact
        // scale follows.
        Bitmap bitmap = decodeSampledBitmapFromFile(source.getAbsolutePath(), maxSide, maxSide);
        if (bitmap == null) {
            return null;
        }
        // For example, 2000 x 1500 with maxSide 1000 gives scale 0.5 and 1000 x 750.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            Bitmap scaled = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    scaleMatrix(scale), true);
            // If scaling fails, the unscaled bitmap is written instead; the old bitmap is freed
            // only when a distinct scaled copy exists.
            if (scaled != null && scaled != bitmap) {
                clear(bitmap);
                bitmap = scaled;
            }
        }
        // writeToFile is told to recycle, so the bitmap is freed whatever the outcome.
        String path = writeToFile(bitmap, destPath, quality, true);
        return path == null ? null : new File(path);
    }

    private static Matrix scaleMatrix(float scale) {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return m;
    }

    /**
     * Writes the bitmap as a JPEG. Returns the path written, or null on failure.
     */
    public static String writeToFile(Bitmap bitmap, String path, int quality, boolean recycle) {
        if (bitmap == null || path == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent folders are created first so the stream can open.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // quality is the JPEG quality, from 0 to 100, passed to compress; a false return gives
            // null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "writeToFile failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            // Recycling happens in finally, so with recycle true the caller's bitmap is unusable
            // after every outcome, success or failure.
            if (recycle) {
                clear(bitmap);
            }
        }
    }

    /**
     * A blurred copy of the picture, darkened by dim (0 none, 1 black).
     */
    public static Bitmap blur(Bitmap source, float dim) {
        if (source == null) {
            return null;
        }
        // Blurring a quarter-size copy cuts the work about sixteenfold. Math.max keeps each side
        // at least 1 for tiny sources, so 3 x 400 becomes 1 x 100.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // The scaled bitmap may be the source itself when the size did not change; fastBlur is
        // then told not to reuse it and works on a copy, leaving the caller's bitmap intact.
        Bitmap blurred = fastBlur(small, 8, small != source);
        if (blurred != null && dim > 0) {
            Canvas canvas = new Canvas(blurred);
            // dim is capped at 1 and drawn as a black layer of that alpha over the blur; for
            // example, 0.4 gives alpha 102.
            canvas.drawColor(Color.argb((int) (Math.min(dim, 1f) * 255), 0, 0, 0));
        }
        return blurred;
    }

    /**
     * Stack blur of the given radius. With canReuseInBitmap the source itself is blurred,
     * otherwise a copy.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        // Works in place only when allowed and the bitmap is mutable, since pixels can't be set on
        // an immutable bitmap; otherwise it blurs a mutable ARGB_8888 copy.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A radius below 1 returns the copy unblurred; the copy can also fail, in which case null
        // is returned.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // tmp holds the row pass, so the column pass reads unmixed input and writes back into pix.
        int[] tmp = new int[w * h];
        // Box blur along rows, then along columns.
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // One routine serves both passes: for rows it walks h lines of w pixels, and for columns w
        // lines of h pixels, with the index arithmetic swapped.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours:
                // with r 8, pixel 0 averages 9 pixels and a middle pixel averages 17. n is never
                // 0, since i always lies in its own window.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Alpha uses >>> so the top byte comes out as 0..255 rather than as a negative
                    // number.
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is the integer mean of its window, and the sums stay small, at most
                // 255 times (2r+1).
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
