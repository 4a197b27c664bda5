/*
 * Holds the media store columns of one picture and answers the common IImage getters from them.
 * The constructor fills these columns once, and the location arrives later through setLocation.
 * The container, resolver and URI are transient, so a deserialized picture keeps its id, path and
 * text fields but has no URI and no resolver, and getThumbnail then returns null. Equality rests
 * on the id and the data path.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * The media store facts of a picture shared by all kinds of picture.
 */
public abstract class BaseImage implements IImage, Serializable {

    private static final long serialVersionUID = -2404447093245476215L;

    /**
     * The list the picture came from; null when the picture is made outside a list.
     */
    protected transient BaseImageList mContainer;
    protected transient ContentResolver mContentResolver;
    protected long mId;
    /**
     * The cursor row the picture was read from.
     */
    protected int mIndex;
    protected transient Uri mUri;
    protected String mDataPath;
    protected String mTitle;
    protected long mDateTaken;
    protected String mMimeType;
    protected String mDisplayName;
    protected String mDescription;
    protected String mSizeString;
    protected String mBucketId;
    private String mLatitude;
    private String mLongitude;

    protected BaseImage(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
            String dataPath, String title, long dateTaken, String mimeType, String displayName,
            String description, String sizeString, String bucketId) {
        mContainer = container;
        mContentResolver = cr;
        mId = id;
        mIndex = index;
        mUri = uri;
        mDataPath = dataPath;
        mTitle = title;
        mDateTaken = dateTaken;
        mMimeType = mimeType;
        mDisplayName = displayName;
        mDescription = description;
        mSizeString = sizeString;
        mBucketId = bucketId;
    }

    /**
     * Package-only; ImageList calls it right after construction, so the location is null until
     * then.
     */
    void setLocation(String latitude, String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public Uri fullSizeImageUri() {
        return mUri;
    }

    @Override
    public long getDateTaken() {
        return mDateTaken;
    }

    @Override
    public String getBucketId() {
        return mBucketId;
    }

    @Override
    public String getLatitude() {
        return mLatitude;
    }

    @Override
    public String getLongitude() {
        return mLongitude;
    }

    @Override
    public String getThumbnail() {
        // Without a resolver, as after deserialization, or with a negative id, there is nothing to
        // query.
        if (mContentResolver == null || mId < 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Asks the media store for the file path of the MINI_KIND thumbnail; only the first
            // row is read, and an exception or an empty result gives null.
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(mContentResolver, mId,
                    MediaStore.Images.Thumbnails.MINI_KIND, new String[] { MediaStore.Images.Thumbnails.DATA });
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Two pictures are equal when their ids match and their data paths match, with two null
        // paths counting as equal.
        return other instanceof BaseImage && ((BaseImage) other).mId == mId
                && (mDataPath == null ? ((BaseImage) other).mDataPath == null : mDataPath.equals(((BaseImage) other).mDataPath));
    }

    @Override
    public int hashCode() {
        // Uses only the id, which equal pictures always share, so it stays consistent with equals.
        return (int) mId;
    }
}
