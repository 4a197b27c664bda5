package com.baidu.travel.gallery;

/**
 * Column names shared by the images table schema, cursors and ContentValues.
 */
interface ImageSmartContract$ImageColumns {

    // taken  time
    public static final String DATE_TAKEN = "datetaken";

    public static final String CITY_NAME = "city_name";
    public static final String CITY_ID = "city_id";

    public static final String IMAGE_ID = "image_id";

    public static final String THUMBNAIL = "thumbnail";

}
