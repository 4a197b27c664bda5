/*
 * Decodes local image files into scaled-down bitmaps on a two-thread pool and shows them in
 * ImageViews on the main thread. One static LruCache is shared by all instances. Each view's tag
 * holds the path last asked for it. The background task skips work when the tag has moved on, and
 * the main-thread step checks the tag again before setting the bitmap, so a recycled view never
 * shows a stale picture. stopQueue drops decodes still waiting, not those already running.
 */
package com.baidu.travel.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows pictures of local files in image views, decoded small off the UI thread and kept in a
 * memory cache. A view shows only the last file asked for it.
 */
public class LocalImageLoader {

    /**
     * decode halves the image only while both sides stay at least this size, so a file at least
     * 200 pixels each way decodes to at least 200 each way.
     */
    private static final int THUMB_SIZE = 200;

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // The bytes of pixel data, matching the byte budget above.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * Two fixed threads and an unbounded queue: requests beyond two wait instead of being
     * rejected.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void displayImage(final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set first, so any earlier task for this view sees it has been superseded.
        imageView.setTag(path);
        Bitmap cached = sCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Cleared so the view does not show its previous picture while the new one decodes.
        imageView.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!path.equals(imageView.getTag())) {
                    return;
                }
                final Bitmap bitmap = decode(path);
                if (bitmap == null) {
                    // A file that cannot be decoded, or is too large for memory, leaves the view
                    // empty and is not cached, so a later request tries again.
                    return;
                }
                // Cached even if the view has moved on, so a later request for the same path is
                // served at once.
                sCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the view may have been rebound
                        // during the decode.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Drops the pictures still waiting to be decoded. */
    public void stopQueue() {
        mExecutor.getQueue().clear();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 1600×1200 gives 800×600 at 2 and 400×300 at 4; at 8 the height (150) falls
        // below 200, so sample is 4 and the bitmap is about 400×300.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
