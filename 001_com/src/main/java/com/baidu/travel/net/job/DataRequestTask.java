/*
 * Fetches the task's URL as text through NetClient.downloadString and reports once to listeners:
 * COMPLETED with the text, or FAILED with one code for a null response and another when the
 * context or URL is unset.
 */
package com.baidu.travel.net.job;

import android.content.Context;

import com.baidu.travel.net.NetClient;

/**
 * 数据获取job
 */
public class DataRequestTask extends DownloadTask {
	public static final int DATAREQUEST_COMPLETED = 1000;
	public static final int DATAREQUEST_FAILED = 1001;
	
	public DataRequestTask(Context context){
		super(context);
	}
	
	public DataRequestTask(Context context,String url){
		super(context);
		setRequestUrl(url);
	}

	@Override
	public void run() {
		if(mContext != null && _urlRequest != null){
			
			String data = NetClient.downloadString(mContext,_urlRequest);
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
