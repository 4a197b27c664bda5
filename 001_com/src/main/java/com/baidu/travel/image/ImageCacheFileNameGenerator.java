/*
 * Names each Universal Image Loader disc cache file with the text MD5Util.encode returns for the
 * image URI.
 */
package com.baidu.travel.image;

import com.baidu.travel.util.MD5Util;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names the disc cache file of an image after the MD5 of its URI.
 */
public class ImageCacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return MD5Util.encode(imageUri);
    }
}
