/*
 * Rewrites request URLs so that the host is replaced by an IP address taken from a server-supplied
 * host list. init requests that list only when mapping is enabled, DataStatusChanged stores it on
 * success, and DNSUpdate looks hosts up through getIP. _lock guards the list and the enabled flag
 * across threads. mIsEnabled starts false and diableDNS sets it false; while it is false, init and
 * DNSUpdate do nothing.
 */
package com.baidu.travel.manager;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.DNSReqData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.ServerDNSItem;
import com.baidu.travel.model.ServerDNSItem.DNSItem;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.net.URL;
import java.util.Map;

public class DNSManager implements DataChangedListener {
	private static final String TAG = "DNSManager";
	private Object _lock = new Object();
	private DNSReqData requestDNSList;
	private Context mContext;
	private static DNSManager instance;
	private Map<String, ServerDNSItem> mServerList;
	private boolean mIsEnabled = false;

	private DNSManager(Context ctx) {
		mContext = ctx;
	}

	public static DNSManager getInstance() {
		if (null == instance) {
			synchronized (DNSManager.class) {
				Context ctx = BaiduTravelApp.getContext();
				instance = new DNSManager(ctx);
			}
		}
		return instance;
	}

	public void init() {
		if (iSEnableDNS()) {
			requestDNSList = new DNSReqData(mContext);
			requestDNSList.registerDataChangedListener(this);
			requestDNSList.requestData();
		}
	}

	// 数据请求状态变化的回调, 状态 0 时更新服务器列表
	@Override
	public void DataStatusChanged(RequestTask task, int status, int extra) {
		// Any status other than DATA_SUCCESS keeps the previous list.
		if (status == LvyouData.DATA_SUCCESS) {
			synchronized (_lock) {
				mServerList = requestDNSList.getDNSServerList();
			}
		}
	}

	public String DNSUpdate(String url) {
		String servername = null;
		String newIp = null;
		String newurl = url;
		// Null input or disabled mapping returns the URL unchanged; a malformed URL is caught
		// below and is also returned unchanged.
		if (null == url || !iSEnableDNS()) {
			return url;
		}
		try {
			URL urlObject = new URL(url);
			servername = urlObject.getHost();
			newIp = getIP(servername);
			if (newIp != null) {
				newurl = url.replace(servername, newIp);
				LogUtil.d(TAG, "Mapping \"" + servername + "\" to \"" + newIp
						+ "\"");
			} else {
				LogUtil.d(TAG, "Cannot Mapping \"" + servername + "\"");
			}
		} catch (Exception e) {
		}
		return newurl;
	}

	/**
	 * return null when cant find
	 */
	private String getIP(String host) {
		// Only the first entry of the host's list is used; a missing entry or an empty ip gives
		// null, which leaves the host in place.
		synchronized (_lock) {
			if (null == mServerList) {
				return null;
			} else {
				ServerDNSItem item = mServerList.get(host);
				if (null == item) {
					return null;
				} else {
					if (null != item.mDNSList && item.mDNSList.size() > 0) {
						DNSItem dnsItem = item.mDNSList.get(0);
						if (null != dnsItem) {
							String ip = dnsItem.ip;
							if (!SafeUtils.safeStringEmpty(ip)) {
								return ip;
							}
						}
					}
				}
			}
			return null;
		}
	}
	
	public void clearDNS() {
		synchronized (_lock) {
			mServerList = null;
		}
	}
	
	public void diableDNS() {
		synchronized (_lock) {
			mIsEnabled = false;
		}
	}

	boolean iSEnableDNS() {
		synchronized (_lock) {
			return mIsEnabled;
		}
	}
}
