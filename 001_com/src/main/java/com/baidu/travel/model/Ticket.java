/*
 * Plain serializable holder for one scenic spot's ticket offer and its map position.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * 门票信息类
 *
 */
public class Ticket implements Serializable{

    private static final long serialVersionUID = 2770527188414371965L;
    
    public double map_x;
    
    public double map_y;
    
    public String sid;
    
    public String sname;

    /**
     * 门票优惠价格。单位元。
     */
    public int discount;

    /**
     * 门票最低价格。单位元。
     */
    public int lower_price;

    /**
     * 距离。单位米。
     */
    public int distance;
}
