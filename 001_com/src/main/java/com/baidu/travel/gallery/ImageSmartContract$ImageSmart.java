package com.baidu.travel.gallery;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * One row of the images table; the _ID column name comes from BaseColumns.
 */
public class ImageSmartContract$ImageSmart implements BaseColumns , ImageSmartContract$ImageColumns {

    public long mId;

    public long mImageId;

    public long mDateTaken;

    public String mCityName;

    public String mCityId;

    public String mThumbnail;

    public static final String UNKNOWN_EN = "unknown";

    public static final String UNKNOWN_CN = "未知";

    /**
     * Reads the current cursor row. Missing columns give -1, null or the current time; a null
     * cursor gives null.
     */
    public static ImageSmartContract$ImageSmart fromCursor(Cursor cursor) {
        ImageSmartContract$ImageSmart data = null;
        if (cursor != null) {
            data = new ImageSmartContract$ImageSmart();

            int nImageId = cursor.getColumnIndex(IMAGE_ID);
            int nCityName = cursor.getColumnIndex(CITY_NAME);
            int nCityId = cursor.getColumnIndex(CITY_ID);
            
            int nDateTaken = cursor.getColumnIndex(DATE_TAKEN);
            int nThumbnail = cursor.getColumnIndex(THUMBNAIL);
            
            data.mImageId = (nImageId == -1) ? -1 : cursor.getLong(nImageId);
            data.mCityName = (nCityName == -1) ? null : cursor.getString(nCityName);
            data.mCityId = (nCityId == -1) ? null : cursor.getString(nCityId);
            // A missing date column stamps the read time, not the capture time.
            data.mDateTaken = (nDateTaken == -1) ? System.currentTimeMillis() : cursor.getLong(nDateTaken);
            data.mThumbnail = (nThumbnail == -1) ? null : cursor.getString(nThumbnail);
        }
        return data;
    }

    public static ImageSmartContract$ImageSmart fromIImage(IImage image) {
        ImageSmartContract$ImageSmart data = null;
        if (image != null) {
            data = new ImageSmartContract$ImageSmart();
            data.mImageId = image.getId();
            // City is not resolved here, so both fields get the unknown placeholders.
            data.mCityId = UNKNOWN_EN;
            data.mCityName = UNKNOWN_CN;
            data.mDateTaken = image.getDateTaken();
            data.mThumbnail = image.getThumbnail();
            // With no thumbnail, the image's data path is used instead.
            if (data.mThumbnail == null) {
                data.mThumbnail = image.getDataPath();
            }
        }
        return data;
    }

    /**
     * mId is left out so the table assigns _id; a repeated image_id replaces the stored row.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(IMAGE_ID, mImageId);

        values.put(CITY_ID, mCityId);
        values.put(CITY_NAME, mCityName);

        values.put(THUMBNAIL, mThumbnail);

        values.put(DATE_TAKEN, mDateTaken);
        return values;
    }
}
