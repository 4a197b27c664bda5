package com.baidu.travel.gallery;

import android.database.Cursor;

/**
 * One city group in the smart gallery; fromCursor leaves mImageCount at 0.
 */
public class ImageSmartContract$SmartGalleryItem {

    public String mCityName;

    public String mCityId;

    public String mThumbnail;

    public int mImageCount;

    /**
     * Reads the current cursor row; absent columns become null, and a null cursor gives null.
     */
    public static ImageSmartContract$SmartGalleryItem fromCursor(Cursor cursor) {
        ImageSmartContract$SmartGalleryItem data = null;
        if (cursor != null) {
            data = new ImageSmartContract$SmartGalleryItem();

            int nCityName = cursor.getColumnIndex(ImageSmartContract$ImageColumns.CITY_NAME);
            int nCityId = cursor.getColumnIndex(ImageSmartContract$ImageColumns.CITY_ID);
            int nThumbnail = cursor.getColumnIndex(ImageSmartContract$ImageColumns.THUMBNAIL);
            
            data.mCityName = (nCityName == -1) ? null : cursor.getString(nCityName);
            data.mCityId = (nCityId == -1) ? null : cursor.getString(nCityId);
            data.mThumbnail = (nThumbnail == -1) ? null : cursor.getString(nThumbnail);
        }
        return data;
    }
}
