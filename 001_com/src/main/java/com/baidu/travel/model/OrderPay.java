/*
 * Parameter holder for a cashier payment request, whose fields are set one by one and then turned
 * into a form map.
 */
package com.baidu.travel.model;

import java.util.HashMap;
import java.util.Map;

public class OrderPay {
    public String customerId; //Customer（Merchant）id;

    public String service;

    public String orderId; // 订单号

    public String orderCreateTime; // orderId 的创建时间，与orderId唯一确定一个订单

    public String deviceType;

    public String payAmount;

    public String originalAmount;

    public String returnUrl;

    public String notifyUrl;

    public String passuid;

    public String title;

    public String defaultResPage;

    public String url;

    public String mobile;

    public String itemInfo;

    public String sdk;

    public String tpl;

    public String extData;

    public String sign;

    /**
     * Puts all nineteen fields into a new HashMap keyed by their field names. Fields left unset
     * are stored as null values, because HashMap allows them. Entry order is not kept. Each call
     * builds a fresh map, so changes to the map do not affect this object.
     */
    public Map<String, String> generateCashierForms() {
        Map<String, String> forms = new HashMap<String, String>();
        forms.put("customerId", customerId);
        forms.put("service", service);
        forms.put("orderId", orderId);
        forms.put("orderCreateTime", orderCreateTime);
        forms.put("deviceType", deviceType);
        forms.put("payAmount", payAmount);
        forms.put("originalAmount", originalAmount);
        forms.put("returnUrl", returnUrl);
        forms.put("notifyUrl", notifyUrl);
        forms.put("passuid", passuid);
        forms.put("title", title);
        forms.put("defaultResPage", defaultResPage);
        forms.put("url", url);
        forms.put("mobile", mobile);
        forms.put("itemInfo", itemInfo);
        forms.put("sdk", sdk);
        forms.put("tpl", tpl);
        forms.put("extData", extData);
        forms.put("sign", sign);
        return forms;
    }
}
