/*
 * Ties one LvyouData request to several CategoryListeners. Subclasses supply the request and read
 * its result. load() registers this model on the request and sends it. Every status change becomes
 * an onDataLoaded call on each listener, with a token result that names this model, so listeners
 * can tell models apart with matches.
 */
package com.baidu.travel.data;

import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaders of the older screens, over a current request: load() sends it and each listener is
 * told the outcome.
 */
public abstract class LoadModel<T> implements DataChangedListener {
	private final List<CategoryListener> listeners = new ArrayList<CategoryListener>();

	public void addListener(CategoryListener listener) {
		// A listener is held only once, so adding it again has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CategoryListener listener) {
		listeners.remove(listener);
	}

	/** Whether the result came from this model. */
	public boolean matches(LoadResult result) {
		return result instanceof Loaded && ((Loaded) result).model == this;
	}

	public void load() {
		LvyouData data = getData();
		// The model registers before the request is sent, so the status change cannot be missed.
		data.registerDataChangedListener(this);
		data.requestData();
	}

	protected abstract LvyouData getData();

	public abstract T getResult();

	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		LoadResult loaded = new Loaded(this, getData().mContext);
		// Iterates over a copy, so a listener may remove itself or others during the callback
		// without a ConcurrentModificationException.
		for (CategoryListener listener : new ArrayList<CategoryListener>(listeners)) {
			listener.onDataLoaded(loaded, status == LvyouData.DATA_SUCCESS ? 0 : 1, result);
		}
	}

	/** The finished load that the listeners are handed, naming the model it came from. */
	private static final class Loaded extends LoadResult {
		private static final long serialVersionUID = 1L;
		final LoadModel<?> model;

		Loaded(LoadModel<?> model, android.content.Context context) {
			super(context);
			this.model = model;
		}

		@Override
		public String getUrl() {
			return null;
		}

		@Override
		public DataRequestParam getParams() {
			return null;
		}

		@Override
		public void DataDownloaded(RequestTask task) {
		}
	}
}
