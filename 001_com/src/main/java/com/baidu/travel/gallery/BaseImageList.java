/*
 * Holds one lazily opened media store cursor. Subclasses create it with createCursor and turn its
 * rows into pictures with loadImageFromCursor. getCount and getImageAt open the cursor on first
 * use; close drops it, and the next call queries again. Subclasses sort with sortOrder, and
 * getBucketIds runs its own short query.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of one media store table (external or internal), optionally of one bucket,
 * ordered by the time taken. The cursor is made when first needed.
 */
public abstract class BaseImageList implements IImageList {

    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    protected final ContentResolver mContentResolver;
    protected final Uri mBaseUri;
    protected final int mSort;
    protected final String mBucketId;
    /**
     * Null before open, after close, or when createCursor failed; callers then see an empty list.
     */
    protected Cursor mCursor;

    protected BaseImageList(ContentResolver resolver, Uri uri, int sort, String bucketId) {
        mContentResolver = resolver;
        mBaseUri = uri;
        mSort = sort;
        mBucketId = bucketId;
    }

    protected abstract Cursor createCursor();

    protected abstract IImage loadImageFromCursor(Cursor cursor);

    public Uri getUri() {
        return mBaseUri;
    }

    @Override
    public void open() {
        if (mCursor == null) {
            mCursor = createCursor();
        }
    }

    @Override
    public void close() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public int getCount() {
        open();
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public IImage getImageAt(int position, boolean rotateAsNeeded) {
        open();
        // moveToPosition fails for positions out of range, negatives included, and that gives
        // null; on success the shared cursor sits on that row while the subclass reads it.
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return null;
        }
        return loadImageFromCursor(mCursor);
    }

    protected String sortOrder() {
        // Any sort value other than SORT_ASCENDING sorts descending. For example, SORT_DESCENDING
        // gives date taken DESC, then _id DESC, the id breaking ties between equal times.
        String direction = mSort == SORT_ASCENDING ? " ASC" : " DESC";
        return MediaStore.Images.Media.DATE_TAKEN + direction + ", " + MediaStore.Images.Media._ID + direction;
    }

    /**
     * Ids and names of the buckets (folders) of this table.
     */
    public Map<String, String> getBucketIds() {
        Map<String, String> buckets = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Media.query(mContentResolver, mBaseUri, new String[] {
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
            // There is one row per picture, so a bucket repeats; the map keeps each id once, with
            // the last name read. A failed query leaves the map empty.
            while (cursor != null && cursor.moveToNext()) {
                buckets.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }
}
