package com.baidu.travel.gallery;

/**
 * Empty holder; the images table contract lives in its ImageSmartContract$ types.
 */
public class ImageSmartContract {

}
