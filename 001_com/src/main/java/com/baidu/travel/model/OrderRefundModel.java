/*
 * Refund limits and fee of an order, filled by Gson from JSON text; parse returns null on any
 * failure.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Whether and how many tickets of an order can be refunded, and the fee (Gson from the request's
 * "data"); refund_poundage_type 0 means no fee.
 */
public class OrderRefundModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int can_refund;
    /**
     * The minimum is held as text while the maximum is an int, so the text must be parsed before
     * comparing them; Gson accepts a JSON number here and keeps its text.
     */
    public String can_refund_min_num;
    public int can_refund_max_num;
    public String ticket_price;
    public int refund_poundage_type;
    public int refund_poundage;

    /** The model of data, null when it does not parse. */
    public static OrderRefundModel parse(String data) {
        try {
            return new Gson().fromJson(data, OrderRefundModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
