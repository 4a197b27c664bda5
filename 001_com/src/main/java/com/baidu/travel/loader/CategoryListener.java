/*
 * Loader calls this on the main thread, once for each registered listener, after a request ends.
 */
package com.baidu.travel.loader;

/**
 * Told when a loader's request ends: type 0 success, 1 failure; id is the error code (0 on
 * success).
 */
public interface CategoryListener {
	void onLoadResult(LoadResult result, int type, int id);
}
