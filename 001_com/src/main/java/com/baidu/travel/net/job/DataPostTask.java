/*
 * Posts the given name-value parameters and request body to the task's URL through
 * NetClient.postData, then reports once to registered listeners: COMPLETED with the response text,
 * or FAILED with a numeric error code as a string.
 */
package com.baidu.travel.net.job;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.net.NetClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class DataPostTask extends DownloadTask {
	private static String TAG="DataPostTask";

	public static final int DATAREQUEST_COMPLETED = 1000;
	public static final int DATAREQUEST_FAILED = 1001;
	
	private DataRequestParam mBodies = null;
	private ArrayList<BasicNameValuePair> mParams = null;
	
	public DataPostTask(Context context){
		super(context);
	}
	
	public DataPostTask(Context context,String url,
			ArrayList<BasicNameValuePair> params,DataRequestParam bodies){
		super(context);
		setRequestUrl(url);
		this.mParams = params;
		this.mBodies = bodies;
	}

	@Override
	public void run() {
		// The context and the URL must both be set. A missing one fails with a different code than
		// a null response from the post.
		if(mContext != null && _urlRequest != null){
			String data = NetClient.postData(mContext,_urlRequest,mParams,mBodies);
			if(data != null){
				updateStatus(DATAREQUEST_COMPLETED, data);
			}else{
				updateStatus(DATAREQUEST_FAILED, Integer.toString(20487));
			}
		}else{
			updateStatus(DATAREQUEST_FAILED, Integer.toString(20491));
		}// if context nil or url nil.
	}

}
