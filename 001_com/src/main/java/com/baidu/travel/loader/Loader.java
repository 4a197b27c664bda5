/*
 * Runs a subclass's request() on a new thread, then posts the outcome to the main looper, where
 * each registered listener gets a LoadResult. The running field joins the two halves. start
 * records the thread, and the posted callback reports only while running still holds that same
 * thread. So cancel (which clears it) and a later start (which replaces it) both silence the
 * earlier run. Subclasses share parseData to check an answer's errno and take its data.
 */
package com.baidu.travel.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.travel.net.response.Response;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A request run on its own thread whose end its listeners hear on the main thread. A cancelled
 * request tells nobody.
 */
abstract class Loader {
	/** Error codes as LvyouData's: no network or a failed request, an answer that does not parse. */
	static final int ERROR_NET = 20485;
	static final int ERROR_PARSE = 20489;

	final Context context;
	/**
	 * Copy-on-write, so a listener may unregister inside onLoadResult while the loop is iterating.
	 */
	private final List<CategoryListener> listeners = new CopyOnWriteArrayList<CategoryListener>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread called start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile Thread running;

	Loader(Context context) {
		// The application context is held, so a loader that outlives its activity does not keep
		// that activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerListener(CategoryListener listener) {
		// Null and duplicates are ignored, so each listener hears a result once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(CategoryListener listener) {
		listeners.remove(listener);
	}

	public boolean isResultOf(LoadResult result) {
		return result != null && result.source == this;
	}

	/** Whether a request is under way. */
	boolean isRunning() {
		return running != null;
	}

	public void cancel() {
		running = null;
	}

	/** Runs request() on a new thread; its answer (an error code, 0 on success) goes to the listeners. */
	final void start() {
		final Thread thread = new Thread() {
			@Override
			public void run() {
				final Thread self = this;
				// A cancelled run still finishes its network work; only its report is dropped.
				final int error = request();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: start A, then start B before A ends; running is B, so A's
						// result is dropped and only B reports.
						if (running != self) {
							return;
						}
						running = null;
						LoadResult result = new LoadResult(Loader.this, error);
						for (CategoryListener listener : listeners) {
							// The second argument is 0 on success and 1 on any failure; the code
							// itself is the third.
							listener.onLoadResult(result, error == 0 ? 0 : 1, error);
						}
					}
				});
			}
		};
		// running is set before the thread starts, so the posted check always compares against
		// this run's thread.
		running = thread;
		thread.start();
	}

	/** Does the request (off the main thread); gives 0 or an error code. */
	abstract int request();

	/** The "data" of an answer whose errno is 0, else null. */
	static JSONObject parseData(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			Response response = new Response();
			Response.parseResponse(response, json);
			// Any errno other than Response.ERROR_INTEGER gives null, the same as unparseable
			// text.
			if (response.errno != Response.ERROR_INTEGER) {
				return null;
			}
			JSONObject data = json.optJSONObject(Response.JSON_TAG_DATA);
			// A successful answer without a data object gives an empty object, so callers can tell
			// success from failure by null alone.
			return data != null ? data : new JSONObject();
		} catch (Exception e) {
			return null;
		}
	}
}
