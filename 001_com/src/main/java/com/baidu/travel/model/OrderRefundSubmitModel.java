/*
 * One-field answer to a refund submission that Gson fills from JSON text; parse catches every
 * failure and returns null, and result stays null when the key is missing.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The answer to a refund request (Gson from the request's "data"): its message (result).
 */
public class OrderRefundSubmitModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The server's message about the refund, shown to the user. */
    public String result;

    /** The model of data, null when it does not parse. */
    public static OrderRefundSubmitModel parse(String data) {
        try {
            return new Gson().fromJson(data, OrderRefundSubmitModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
