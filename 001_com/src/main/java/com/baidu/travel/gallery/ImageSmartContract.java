/*
 * Defines the SQLite images table: its column names, its CREATE statement and the mapping between
 * its rows and Java objects. ImageSmart is built from a cursor row or from an IImage and turns
 * back into ContentValues for writing. SmartGalleryItem reads the city and thumbnail columns of a
 * row. Both readers work on the cursor's current row, so the caller must position it first.
 */
package com.baidu.travel.gallery;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Empty holder; the images table contract lives in its nested types.
 */
public class ImageSmartContract {

    /**
     * ImageSmart implements this interface, which lets its code use these names unqualified.
     */
    interface ImageColumns {

        // taken  time
        public static final String DATE_TAKEN = "datetaken";

        public static final String CITY_NAME = "city_name";
        public static final String CITY_ID = "city_id";

        public static final String IMAGE_ID = "image_id";

        public static final String THUMBNAIL = "thumbnail";

    }

    public interface Tables {
        public static final String IMAGES = "images";
    }

    public interface Sql {

        /**
         * Because of ON CONFLICT REPLACE, inserting a row whose image_id already exists deletes
         * the old row and inserts the new one, so the new row gets a fresh _id.
         */
        public static final String CREATE_IMAGES = "CREATE TABLE "
                + Tables.IMAGES + " ("
                + ImageSmart._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ImageColumns.IMAGE_ID + " INTEGER,"
                + ImageColumns.CITY_ID + " TEXT,"
                + ImageColumns.CITY_NAME + " TEXT,"
                + ImageColumns.DATE_TAKEN + " INTEGER,"
                + ImageColumns.THUMBNAIL + " TEXT,"
                + "UNIQUE" + " (" + ImageColumns.IMAGE_ID + ") ON CONFLICT REPLACE)";

    }

    public static class ImageSmart implements BaseColumns , ImageColumns {

        public long mId;

        public long mImageId;

        public long mDateTaken;

        public String mCityName;

        public String mCityId;

        public String mThumbnail;

        /**
         * fromIImage stores this as the city id, and UNKNOWN_CN as the city name.
         */
        public static final String UNKNOWN_EN = "unknown";

        public static final String UNKNOWN_CN = "未知";

        /**
         * Returns null for a null cursor. A column missing from the projection gives a fallback
         * rather than an exception: -1 for the image id, null for strings and the current time for
         * the date. mId is not read here.
         */
        public static ImageSmart fromCursor(Cursor cursor) {
            ImageSmart data = null;
            if (cursor != null) {
                data = new ImageSmart();

                int nImageId = cursor.getColumnIndex(IMAGE_ID);
                int nCityName = cursor.getColumnIndex(CITY_NAME);
                int nCityId = cursor.getColumnIndex(CITY_ID);

                int nDateTaken = cursor.getColumnIndex(DATE_TAKEN);
                int nThumbnail = cursor.getColumnIndex(THUMBNAIL);

                data.mImageId = (nImageId == -1) ? -1 : cursor.getLong(nImageId);
                data.mCityName = (nCityName == -1) ? null : cursor.getString(nCityName);
                data.mCityId = (nCityId == -1) ? null : cursor.getString(nCityId);
                // A query that leaves out datetaken therefore gets a different time on each call.
                data.mDateTaken = (nDateTaken == -1) ? System.currentTimeMillis() : cursor.getLong(nDateTaken);
                data.mThumbnail = (nThumbnail == -1) ? null : cursor.getString(nThumbnail);
            }
            return data;
        }

        /**
         * Returns null for a null image. If the image has no thumbnail, its data path is stored in
         * the thumbnail column instead.
         */
        public static ImageSmart fromIImage(IImage image) {
            ImageSmart data = null;
            if (image != null) {
                data = new ImageSmart();
                data.mImageId = image.getId();
                data.mCityId = UNKNOWN_EN;
                data.mCityName = UNKNOWN_CN;
                data.mDateTaken = image.getDateTaken();
                data.mThumbnail = image.getThumbnail();
                if (data.mThumbnail == null) {
                    data.mThumbnail = image.getDataPath();
                }
            }
            return data;
        }

        /**
         * _ID is not put, so SQLite assigns it on insert.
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

    public static class SmartGalleryItem {

        public String mCityName;

        public String mCityId;

        public String mThumbnail;

        public int mImageCount;

        /**
         * Returns null for a null cursor, and null for any of the three columns that are missing.
         * mImageCount is not set here and stays 0.
         */
        public static SmartGalleryItem fromCursor(Cursor cursor) {
            SmartGalleryItem data = null;
            if (cursor != null) {
                data = new SmartGalleryItem();

                int nCityName = cursor.getColumnIndex(ImageColumns.CITY_NAME);
                int nCityId = cursor.getColumnIndex(ImageColumns.CITY_ID);
                int nThumbnail = cursor.getColumnIndex(ImageColumns.THUMBNAIL);

                data.mCityName = (nCityName == -1) ? null : cursor.getString(nCityName);
                data.mCityId = (nCityId == -1) ? null : cursor.getString(nCityId);
                data.mThumbnail = (nThumbnail == -1) ? null : cursor.getString(nThumbnail);
            }
            return data;
        }
    }

}
