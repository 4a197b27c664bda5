package com.baidu.travel.data;

/**
 * One finished load, naming the model it came from (see {@link LoadModel#matches}).
 */
public class LoadResult {
	final LoadModel<?> model;

	LoadResult(LoadModel<?> model) {
		this.model = model;
	}
}
