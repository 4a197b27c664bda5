package com.baidu.travel.gallery;

public interface ImageSmartContract$Sql {
    
    /**
     * ON CONFLICT REPLACE makes re-inserting a known image_id delete the old row and add a new one
     * with a new _id.
     */
    public static final String CREATE_IMAGES = "CREATE TABLE "
            + ImageSmartContract$Tables.IMAGES + " ("
            + ImageSmartContract$ImageSmart._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ImageSmartContract$ImageColumns.IMAGE_ID + " INTEGER,"
            + ImageSmartContract$ImageColumns.CITY_ID + " TEXT,"
            + ImageSmartContract$ImageColumns.CITY_NAME + " TEXT,"
            + ImageSmartContract$ImageColumns.DATE_TAKEN + " INTEGER,"
            + ImageSmartContract$ImageColumns.THUMBNAIL + " TEXT,"
            + "UNIQUE" + " (" + ImageSmartContract$ImageColumns.IMAGE_ID + ") ON CONFLICT REPLACE)";
    
}
