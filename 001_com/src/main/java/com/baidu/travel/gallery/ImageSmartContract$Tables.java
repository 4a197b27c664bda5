package com.baidu.travel.gallery;

public interface ImageSmartContract$Tables {
    /**
     * Table name used by CREATE_IMAGES; queries must use the same name.
     */
    public static final String IMAGES = "images";
}
