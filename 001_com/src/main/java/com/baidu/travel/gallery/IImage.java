/*
 * Describes one media store picture: its store fields and paths, EXIF data, rotation, access flags
 * and a thumbnail bitmap. The list classes hand these out by position.
 */
package com.baidu.travel.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.travel.model.ExifInfo;

/**
 * One picture of the device's media store.
 */
public interface IImage {

    long getId();

    /** Path of the picture file. */
    String getDataPath();

    String getMimeType();

    /**
     * The content URI of the picture itself, not of its thumbnail.
     */
    Uri fullSizeImageUri();

    /** Time taken, in milliseconds. */
    long getDateTaken();

    /** Time added to the media store, in seconds, as text. */
    String getDateAdded();

    /** Id of the media store bucket (folder) that holds the picture. */
    String getBucketId();

    /** Place taken, as text; null when unknown. */
    String getLatitude();

    String getLongitude();

    /** Path of the media store thumbnail, or null when there is none. */
    String getThumbnail();

    ExifInfo getExifInfo();

    String getExifInterface();

    int getDegreesRotated();

    boolean isReadonly();

    boolean isDrm();

    boolean rotateImageBy(int degrees);

    Bitmap thumbBitmap(boolean rotateAsNeeded);
}
