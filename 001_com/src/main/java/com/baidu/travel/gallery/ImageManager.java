/*
 * Turns an ImageListParam into one IImageList that chains an external-storage ImageList before an
 * internal one, each with the same sort and bucket. Bucket ids are computed the way the media
 * store names folders. Several camera folder paths used on different devices are worked out once,
 * when the class loads. A param marked empty, or one without INCLUDE_IMAGES, yields a chained list
 * with no parts: its count is 0 and every position gives null.
 */
package com.baidu.travel.gallery;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes picture lists of the media store, and names the camera folders' bucket ids.
 */
public class ImageManager {

    /** Where the pictures are read from. */
    public enum DataLocation {
        NONE, INTERNAL, EXTERNAL, ALL
    }

    public static final int INCLUDE_IMAGES = 1;

    /**
     * Read once at class load; the camera ids below depend on it.
     */
    private static final String EXTERNAL = Environment.getExternalStorageDirectory().toString();

    public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(EXTERNAL + "/DCIM/Camera");
    public static final String CAMERA_IMAGE_BUCKET_ID_GALAXY = getBucketId("/mnt/extSdCard/DCIM/Camera");
    public static final String CAMERA_IMAGE_BUCKET_ID_HW = getBucketId("/mnt/sdcard2/DCIM/Camera");
    public static final String CAMERA_IMAGE_BUCKET_ID_MZ = getBucketId(EXTERNAL + "/Camera");
    public static final String CAMERA_IMAGE_BUCKET_ID_EX = getBucketId(EXTERNAL + "/external_sd/DCIM/Camera");
    public static final String CAMERA_IMAGE_BUCKET_ID_EX1 = getBucketId(EXTERNAL + "/DCIM/100MEDIA");

    /** The media store's bucket id of a folder: the hash of its lower-case path. */
    public static String getBucketId(String path) {
        // Lower-casing first means paths that differ only in letter case get the same id.
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /** What a picture list is made of. */
    public static class ImageListParam {
        public DataLocation mLocation;
        public int mInclusion;
        public int mSort;
        public String mBucketId;
        /**
         * Defaults to false; only getEmptyImageListParam sets it.
         */
        public boolean mIsEmptyImageList;
    }

    public static ImageListParam getImageListParam(DataLocation location, int inclusion, int sort, String bucketId) {
        ImageListParam param = new ImageListParam();
        param.mLocation = location;
        param.mInclusion = inclusion;
        param.mSort = sort;
        param.mBucketId = bucketId;
        return param;
    }

    public static ImageListParam getEmptyImageListParam() {
        ImageListParam param = new ImageListParam();
        param.mIsEmptyImageList = true;
        return param;
    }

    public static IImageList makeImageList(ContentResolver cr, ImageListParam param) {
        List<BaseImageList> lists = new ArrayList<BaseImageList>();
        // INCLUDE_IMAGES is a bit flag, so the inclusion is tested with & and any other bits are
        // ignored; NONE matches neither branch below.
        if (!param.mIsEmptyImageList && (param.mInclusion & INCLUDE_IMAGES) != 0) {
            if (param.mLocation == DataLocation.EXTERNAL || param.mLocation == DataLocation.ALL) {
                lists.add(new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.mSort, param.mBucketId));
            }
            if (param.mLocation == DataLocation.INTERNAL || param.mLocation == DataLocation.ALL) {
                lists.add(new ImageList(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI, param.mSort, param.mBucketId));
            }
        }
        return new JoinedImageList(lists);
    }

    /** The lists one after another. */
    private static class JoinedImageList implements IImageList {
        private final List<BaseImageList> mLists;

        JoinedImageList(List<BaseImageList> lists) {
            mLists = lists;
        }

        @Override
        public void open() {
            for (BaseImageList list : mLists) {
                list.open();
            }
        }

        @Override
        public void close() {
            for (BaseImageList list : mLists) {
                list.close();
            }
        }

        @Override
        public int getCount() {
            int count = 0;
            for (BaseImageList list : mLists) {
                // Each getCount opens its list, so counting also runs the queries.
                count += list.getCount();
            }
            return count;
        }

        @Override
        public IImage getImageAt(int position, boolean rotateAsNeeded) {
            // Skips whole lists by subtracting their counts: with 10 external and 5 internal
            // pictures, position 12 is position 2 of the internal list. A position past the end
            // gives null.
            for (BaseImageList list : mLists) {
                int count = list.getCount();
                if (position < count) {
                    return list.getImageAt(position, rotateAsNeeded);
                }
                position -= count;
            }
            return null;
        }
    }
}
