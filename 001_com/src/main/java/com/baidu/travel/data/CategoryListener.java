/*
 * Both callbacks do nothing by default, so an implementer overrides only the one its source calls.
 * A listener attached to both kinds of source hears both.
 */
package com.baidu.travel.data;

/**
 * Told when a load has finished. The older screens of two versions listen under two names: a
 * {@link LoadModel} calls onDataLoaded (dataIndex 0 when its result is in, 1 when the load failed;
 * type is the error code), a {@link LoadResult} calls onLoadFinished (result 0 is success, else
 * reason tells why it failed). Each screen overrides the one it hears.
 */
public interface CategoryListener {
	default void onDataLoaded(LoadResult result, int dataIndex, int type) {
	}

	default void onLoadFinished(LoadResult loader, int result, int reason) {
	}
}
