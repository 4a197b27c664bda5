/*
 * Queries one media store images table for JPEG and PNG pictures, optionally of one bucket, sorted
 * by the inherited sortOrder, and builds a picture object from each row. The list shares the row
 * reader with a static entry point for callers that hold their own cursor read with
 * IMAGE_PROJECTION. Rows with no time taken fall back to the modification time, and rows with no
 * title use the file path.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

/**
 * The still pictures of a media store table.
 */
public class ImageList extends BaseImageList {

    /**
     * The column order here fixes the INDEX constants below, so adding or moving a column means
     * changing them too. Column 3 is fetched but never read.
     */
    public static final String[] IMAGE_PROJECTION = new String[] {
            Media._ID, Media.DATA, Media.DATE_TAKEN, Media.MINI_THUMB_MAGIC, Media.ORIENTATION,
            Media.TITLE, Media.MIME_TYPE, Media.DATE_MODIFIED, Media.DATE_ADDED, Media.BUCKET_ID,
            Media.LATITUDE, Media.LONGITUDE };

    private static final int INDEX_ID = 0;
    private static final int INDEX_DATA = 1;
    private static final int INDEX_DATE_TAKEN = 2;
    private static final int INDEX_ORIENTATION = 4;
    private static final int INDEX_TITLE = 5;
    private static final int INDEX_MIME_TYPE = 6;
    private static final int INDEX_DATE_MODIFIED = 7;
    private static final int INDEX_DATE_ADDED = 8;
    private static final int INDEX_BUCKET_ID = 9;
    private static final int INDEX_LATITUDE = 10;
    private static final int INDEX_LONGITUDE = 11;

    private static final String WHERE_JPEG_PNG = "(" + Media.MIME_TYPE + " in (?, ?))";
    private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[] { "image/jpeg", "image/png" };

    public ImageList(ContentResolver resolver, Uri imageUri, int sort, String bucketId) {
        super(resolver, imageUri, sort, bucketId);
    }

    @Override
    protected Cursor createCursor() {
        // With no bucket, the filter is the mime test with two arguments. With a bucket, for
        // example id 42, it becomes (mime in (?, ?)) AND bucket = ? with the arguments jpeg, png
        // and 42.
        String where = WHERE_JPEG_PNG;
        String[] args = ACCEPTABLE_IMAGE_TYPES;
        if (mBucketId != null) {
            where += " AND " + Media.BUCKET_ID + " = ?";
            args = new String[] { ACCEPTABLE_IMAGE_TYPES[0], ACCEPTABLE_IMAGE_TYPES[1], mBucketId };
        }
        try {
            // A failing query gives null, which the base class treats as an empty list.
            return Media.query(mContentResolver, mBaseUri, IMAGE_PROJECTION, where, args, sortOrder());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected IImage loadImageFromCursor(Cursor cursor) {
        // The picture's URI is the table URI with the row id appended.
        Image image = newImage(this, mContentResolver,
                ContentUris.withAppendedId(mBaseUri, cursor.getLong(INDEX_ID)), cursor);
        return image;
    }

    /**
     * The picture of the cursor's current row (read with IMAGE_PROJECTION); uri is the picture's
     * own address.
     */
    public static IImage loadImageFromCursor(ContentResolver cr, Uri uri, Cursor cursor) {
        return newImage(null, cr, uri, cursor);
    }

    private static Image newImage(BaseImageList container, ContentResolver cr, Uri uri, Cursor cursor) {
        long id = cursor.getLong(INDEX_ID);
        String dataPath = cursor.getString(INDEX_DATA);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
        // Date taken is in milliseconds but date modified is in seconds, so the fallback
        // multiplies by 1000: 5 seconds becomes 5000.
        if (dateTaken == 0) {
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
        }
        int orientation = cursor.getInt(INDEX_ORIENTATION);
        String title = cursor.getString(INDEX_TITLE);
        String mimeType = cursor.getString(INDEX_MIME_TYPE);
        String dateAdded = cursor.getString(INDEX_DATE_ADDED);
        String bucketId = cursor.getString(INDEX_BUCKET_ID);
        // An empty title is replaced by the data path, which is then also passed on as the display
        // name.
        if (title == null || title.length() == 0) {
            title = dataPath;
        }
        // The cursor position becomes the index; the description and the size are left null.
        Image image = new Image(container, cr, id, cursor.getPosition(), uri, dataPath, title, dateTaken,
                mimeType, orientation, title, null, null, dateAdded, bucketId);
        image.setLocation(cursor.getString(INDEX_LATITUDE), cursor.getString(INDEX_LONGITUDE));
        return image;
    }
}
