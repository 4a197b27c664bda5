/*
 * Base for requests that report to one callback. load() registers the request as its own listener
 * and sends it. The first status change unregisters it and forwards the status and result code.
 */
package com.baidu.travel.data;

import android.content.Context;

/**
 * A request that reports once to a CategoryListener: load() sends it, and the listener hears the
 * outcome (on the main thread).
 */
public abstract class LoadResult extends LvyouData implements LvyouData.DataChangedListener {
	private static final long serialVersionUID = 1L;

	private CategoryListener mCallback;

	public LoadResult(Context context) {
		super(context);
	}

	public void setCallback(CategoryListener callback) {
		mCallback = callback;
	}

	public void load() {
		registerDataChangedListener(this);
		requestData();
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		unregisterDataChangedListener(this);
		if (mCallback != null) {
			// When no callback is set, the outcome is dropped.
			mCallback.onLoadFinished(this, status, result);
		}
	}
}
