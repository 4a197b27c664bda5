/*
 * Shares one stateless instance that fetches the media store thumbnail of a given kind for a
 * picture or a video, passing the decode options through unchanged.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Reads thumbnails of the media store.
 */
class BitmapManager {

    private static final BitmapManager sInstance = new BitmapManager();

    static BitmapManager instance() {
        return sInstance;
    }

    /** The thumbnail of the kind (MediaStore.Images.Thumbnails) of a picture, or null. */
    Bitmap getThumbnail(ContentResolver cr, long id, int kind, BitmapFactory.Options options, boolean isVideo) {
        // No resolver or a negative id yields null without querying.
        if (cr == null || id < 0) {
            return null;
        }
        if (isVideo) {
            return MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, options);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
    }
}
