package com.baidu.travel.model;

import android.text.TextUtils;

import com.b.a.j;
import com.baidu.travel.util.LogUtils;

import java.io.Serializable;

public class TicketOrderDetail implements Serializable {

    public TicketOrderList$TicketOrderItem order_info;

    /**
     * Returns null for null or empty input and when parsing throws; the exception message is only
     * logged.
     */
    public static TicketOrderDetail parse(String str) {

        TicketOrderDetail account = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                j gson = new j();
                account = gson.a(str, TicketOrderDetail.class);
            } catch (Exception e) {
                LogUtils.log("Exception : " + e.getMessage());
            }
            return account;
        }
    }

}
