package com.baidu.travel.net.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类，数据请求、文件下载等基类。
 * 通过registerDownloadTaskListener(),设置接口，由于status的类型可能不同，
 * 基类只规定了接口，使用者可以子类中扩展。
 */
public class DownloadTask {
	private static final String TAG = "DownloadTask";

	protected List<DownloadTaskChangedListener> _taskListeners = null;
	protected Object _privateData = null;
	protected String _urlRequest = null;

	protected Context mContext = null;

	protected DownloadTask(Context context) {
		mContext = context;
		_taskListeners = new ArrayList<DownloadTaskChangedListener>();
	}

	public void registerDownloadTaskListener(DownloadTaskChangedListener l) {
		synchronized (_taskListeners) {
			_taskListeners.add(l);
		}
	}

	public void unregisterDownloadTaskListener(DownloadTaskChangedListener l) {
		synchronized (_taskListeners) {
			_taskListeners.remove(l);
		}
	}

	/**
	 * Listeners are called while the list lock is held, over a copy of the list, so a listener may
	 * register or unregister on the same thread.
	 */
	protected void updateStatus(int status, Object data) {
		synchronized (_taskListeners) {
			for (DownloadTaskChangedListener l : new ArrayList<DownloadTaskChangedListener>(_taskListeners)) {
				l.DownloadTaskStatusChanged(this, status, data);
			}
		}
	}
	
	public void setRequestUrl(String url) {
		_urlRequest = url;
	}

	/**
	 * Subclasses do the work here and deliver results only through updateStatus, on the thread
	 * that calls run().
	 */
	public void run() {}

	public interface DownloadTaskChangedListener {
		public void DownloadTaskStatusChanged(DownloadTask task, int status, Object data);
	}
}
