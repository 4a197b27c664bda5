/*
 * A two-level ticket row built by hand rather than parsed. The three-argument constructor makes a
 * group row, the five-argument one makes a seller's offer, and setChildlist hangs the offers under
 * the group. Each constructor leaves the other kind's fields at null or 0, so a group row has no
 * policy or url and an offer has oldPrice 0.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

/**
 * A ticket of a scene and its offers: a group row (name, price before and the lowest price)
 * whose child list holds the sellers' offers (name, price, policy, pay mode and booking url).
 */
public class TicketOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int price;
    private int oldPrice;
    private String policy;
    private String payMode;
    private String orderUrl;
    /**
     * Null until setChildlist is called; setChildlist keeps the given list itself, so later
     * changes to that list show here.
     */
    private List<TicketOrder> childlist;

    /** A ticket: its price before (oldPrice) and its lowest offer (price). */
    public TicketOrder(String name, int oldPrice, int price) {
        this.name = name;
        this.oldPrice = oldPrice;
        this.price = price;
    }

    /** An offer of a seller. */
    public TicketOrder(String name, int price, String policy, String payMode, String orderUrl) {
        this.name = name;
        this.price = price;
        this.policy = policy;
        this.payMode = payMode;
        this.orderUrl = orderUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public String getPolicy() {
        return policy;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public List<TicketOrder> getChildlist() {
        return childlist;
    }

    public void setChildlist(List<TicketOrder> childlist) {
        this.childlist = childlist;
    }
}
