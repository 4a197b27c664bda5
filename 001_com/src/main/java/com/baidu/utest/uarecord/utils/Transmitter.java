/*
 * Uploads one record file to the configured upload URL, either inline through sendRecordData or on
 * its own thread through run. sendRecordData requires Wi-Fi, builds the payload with
 * RecordFile.createRecordTransmitData, posts it and can delete the file after success. post folds
 * the HTTP status and the server's errNum into a single int result.
 */
package com.baidu.utest.uarecord.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.utest.uarecord.local.record.Configure;
import com.baidu.utest.uarecord.local.record.RecordFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 传输
 */
public class Transmitter extends Thread {
	
	private static final String TAG = "uarecord.Transmitter";

	private Context context;
	private String recordFile;
	private boolean deleteWhenUploadDone = false;

	/**
	 * Only stores the arguments; nothing is sent until start() runs the thread.
	 */
	public Transmitter(Context context, String recordFile,
			boolean deleteWhenUploadDone) {
		this.context = context;
		this.recordFile = recordFile;
		this.deleteWhenUploadDone = deleteWhenUploadDone;
	}

	/**
	 * Returns true only when Wi-Fi is connected and post yields 0 or 20. Any exception while
	 * building the payload or posting is logged and gives false.
	 */
	public static boolean sendRecordData(Context context, String recordFile,
			boolean deleteWhenUploadDone) {
		boolean ret = false;
		if (!InfoCollector.isWifiConnected(context)) {
			Log.d(TAG, "network is unvailable");
		} else {
			try {
				Log.d(TAG, "start post " + recordFile);
				int postSta = Transmitter.post(Configure.getUpload_url(),
						RecordFile.createRecordTransmitData(recordFile, context));

				// Because post returns the raw HTTP code for a non-200 reply, both codes and
				// errNum values reach this check; for example, 404 or -2 counts as failure and the
				// file is kept.
				if (postSta == 0 || 20 == postSta) {
					if (deleteWhenUploadDone) {
						Log.d(TAG, "delete " + recordFile + " " + RecordFile.deleteRecordFile(context, recordFile));
					}
					Log.d(TAG, "POST " + recordFile + " SUCCESS");
					ret = true;
				} else {
					Log.d(TAG, "POST " + recordFile + " fail:" + postSta);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "upload " + recordFile + "fail");
			}

		}
		return ret;
	}

	/**
	 * 把content已表单的形式发送服务器
	 * 
	 * @param url
	 * @param content
	 * @return 200时为服务器返回的errNum，其他为HTTP状态码，解析失败为-1，请求异常为-2
	 */
	public static int post(String url, String content) {
		// -2 remains the result if building, executing or reading the request throws.
		int ret = -2;
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connecting may take up to 5000 ms, and waiting for response data up to 30000 ms.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);

		try {
			// The content is appended as-is after "content=" and sent as a UTF-8 form body.
			String params = "content=" + content;
			StringEntity stringEntity = new StringEntity(params, "UTF-8");
			stringEntity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(stringEntity);
			HttpResponse response = httpClient.execute(httpPost);

			int size_resp = (int) response.getEntity().getContentLength();
			int resp_status = response.getStatusLine().getStatusCode();
			ret = resp_status;
			String result = EntityUtils.toString(response.getEntity());
			// Example: a 200 reply with {"errNum":0} gives 0, a 200 reply that is not JSON or has
			// no errNum gives -1, and a 500 reply gives 500.
			switch (resp_status) {
			case 200:
				try {
					Log.d(TAG, result);
					JSONObject jsResult = new JSONObject(result);
					ret = jsResult.getInt("errNum");
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -2;
		}
		return ret;
	}

	@Override
	public void run() {
		super.run();
		// Runs on this thread. The boolean result is discarded, so the outcome shows only in the
		// log and in whether the file was deleted.
		sendRecordData(context, recordFile, deleteWhenUploadDone);
	}
}
