// Stand-in for Apache Cordova's org.apache.cordova.engine.SystemWebView: the Android WebView
// that shows the hybrid pages; its engine sets its clients, and it reports page progress to
// onProgressChanged.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the engine's chrome client as a page loads. */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
