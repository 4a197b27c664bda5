package com.baidu.travel.data;

/**
 * Told when a {@link LoadModel} has loaded: dataIndex 0 when its result is in, 1 when the load
 * failed; type is the failure's error code (0 on success).
 */
public interface CategoryListener {
	void onDataLoaded(LoadResult result, int dataIndex, int type);
}
