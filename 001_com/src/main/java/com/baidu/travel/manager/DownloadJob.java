/*
 * Holds the HTTP client and request for downloading one offline package, and lets the download be
 * stopped. The constructor links the package back to this job and builds a client with a 30-second
 * connect timeout, a 20-second read timeout and the proxy settings filled by HttpUtils.fillProxy.
 * cancel sets mSignStop and tears the connection down.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.OfflinePackage;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;

import java.io.Serializable;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadJob extends Job implements Serializable {
	private static final String TAG = "OfflinePackageManager";

	private static final long serialVersionUID = -6513963809044816770L;
	private final int CONNECT_TIMEOUT = 30000;
	private final int READ_TIMEOUT = 20000;

	protected boolean mIsCancel;
	protected OfflinePackage mOfflinePackage;
	protected HttpClient mHttpClient;
	protected HttpGet mHttpGet;
	protected boolean mSignStop;

	@Override
	public boolean getStopByOutTime() {
		return false;
	}

	public DownloadJob(OfflinePackage pkg) {
		mOfflinePackage = pkg;
		mOfflinePackage.job = this;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);

		Context ctx = BaiduTravelApp.getContext();
		HttpUtils.fillProxy(ctx, httpParameters);

		mHttpClient = new DefaultHttpClient(httpParameters);

		mIsCancel = false;
		mSignStop = false;
	}

	public void cancel() {
		LogUtil.d(TAG, "mHttpClient.getConnectionManager().shutdown() 11111");
		mSignStop = true;
		String version = DeviceInfo.getOSVersion();
		LogUtil.v(TAG, "version =========" + version);
		int index = -1;
		if (!TextUtils.isEmpty(version)) {
			// Shutdown and abort are skipped only when the OS version string starts with "2.2":
			// "2.2.1" gives index 0 and only sets mSignStop, while "4.2.2" gives 2 and an empty or
			// null version gives -1, and both of these abort.
			index = version.indexOf("2.2");
		}
		LogUtil.v(TAG, "index =========" + index);
		if (index != 0) {
			if (mHttpClient != null) {
				// Shutting down the connection manager closes the client's connections; abort
				// interrupts a GET in progress.
				mHttpClient.getConnectionManager().shutdown();
			}
			if (mHttpGet != null) {
				mHttpGet.abort();
			}
		}
		LogUtil.d(TAG, "mHttpClient.getConnectionManager().shutdown() 22222");
	}
}
