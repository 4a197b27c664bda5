/*
 * Wraps a single TicketOrderItem under order_info. parse builds it with Gson and returns null for
 * empty input; on a parse error it logs the message and also returns null.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.baidu.travel.util.LogUtils;

import java.io.Serializable;

public class TicketOrderDetail implements Serializable {

    public TicketOrderList.TicketOrderItem order_info;

    /**
     * Gson maps the JSON key order_info onto the field; any exception is logged through LogUtils
     * and null comes back.
     */
    public static TicketOrderDetail parse(String str) {

        TicketOrderDetail account = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                Gson gson = new Gson();
                account = gson.fromJson(str, TicketOrderDetail.class);
            } catch (Exception e) {
                LogUtils.log("Exception : " + e.getMessage());
            }
            return account;
        }
    }

}
