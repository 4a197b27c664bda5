/*
 * release and handleOutOfMemory both clear the image loader's memory cache and then hand over to
 * OutOfMemoryHandler.
 */
package com.baidu.travel.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees memory when it runs short: the decoded images kept in memory, then a collection.
 */
public class MemoryUtils {

	public static void clearMemory() {
		// The check keeps this from touching an image loader that has not been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	public static void release() {
		clearMemory();
		OutOfMemoryHandler.handle();
	}

	public static void handleOutOfMemory() {
		release();
	}
}
