/*
 * Two integer amounts that Gson fills from JSON text; parse returns null on any failure, and a
 * missing key reads as 0.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The price of an order being filled in, in cents (Gson from the request's "data"): what is paid
 * and the total before discounts.
 */
public class OrderInputPriceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int pay_amount;
    public int total_amount;

    /** The model of data, null when it does not parse. */
    public static OrderInputPriceModel parse(String data) {
        try {
            return new Gson().fromJson(data, OrderInputPriceModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
