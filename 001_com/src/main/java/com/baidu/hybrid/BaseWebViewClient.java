/*
 * Base WebViewClient that keeps a weak reference to its activity for subclasses and adds no
 * behavior of its own.
 */
package com.baidu.hybrid;

import android.app.Activity;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class BaseWebViewClient extends WebViewClient {
	protected WeakReference<Activity> mActivityRef;

	public BaseWebViewClient(Activity activity) {
		this.mActivityRef = new WeakReference<Activity>(activity);
	}

}
