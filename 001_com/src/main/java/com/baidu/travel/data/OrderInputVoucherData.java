/*
 * Checks a promo code with the server. setPromocode stores the code, and getParams sends it with a
 * sign made from the code and KEY, plus the value from DeviceInfo.getIMEI as cuid. DataDownloaded
 * reports success for any non-null task without reading the reply.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.WebConfig;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

/**
 * 
 * 订单生成页面-优惠券
 * 
 */
public class OrderInputVoucherData extends LvyouData {

	private final String KEY = "YOUR_PROMOCODE_SIGN_KEY";
	private String promocode;

	public OrderInputVoucherData(Context context) {
		super(context);
	}
	
	public void setPromocode(String code) {
		promocode = code;
	}
	
	/**
	 * 设置url
	 */
	@Override
	public String getUrl() {
		return RequestHelper.getBDUrl(WebConfig.BDMap.BD_SCOPE.getBdModule());
	}
	
	/**
	 * 设置参数
	 */
	@Override
	public DataRequestParam getParams() {
		final DataRequestParam param = new DataRequestParam();
		param.put("qt", "verify_promocode");
		param.put("promocode", promocode);// 优惠码
		// The code comes before KEY in the hashed text, so a null promocode adds the word null to
		// that string.
		param.put("sign", MD5Util.encode(promocode+KEY));
		param.put("cuid",  DeviceInfo.getIMEI());
		return param;
	}
	
	/**
	 * 解析数据
	 */
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}
		updateStatus(task, DATA_SUCCESS, 0);

	}

}
