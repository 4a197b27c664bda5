/*
 * Maps integer page types to relative web paths in a SparseArray filled once at class load. getUrl
 * prefixes the stored path with the request host unless it already begins with "http:".
 */
package com.baidu.travel.plugin.guide;

import android.util.SparseArray;

import com.baidu.travel.net.RequestHelper;

public class WebUrlConfig {
	
	public static final int TYPE_DESTINATION_LIST = 122;
	public static final int TYPE_TOPIC_DETAIL = 123;

	public static SparseArray<String> URLS = new SparseArray<String>();

	static {

		URLS.put(TYPE_DESTINATION_LIST, "destination/app/destinationlist");
		URLS.put(TYPE_TOPIC_DETAIL, "destination/app/cms/topicdetail");

	}

	public static String getUrl(int type) {
		String url = URLS.get(type);
		if (!url.startsWith("http:")) {
			url = RequestHelper.getHostAddress() + url;
		}

		return url;
	}

}
