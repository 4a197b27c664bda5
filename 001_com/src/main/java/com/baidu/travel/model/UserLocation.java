/*
 * A serializable set of address parts, all strings and null until set; it does no parsing.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * The address of the user's position.
 */
public class UserLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String province;
    public String city;
    public String district;
    public String street;
    public String street_number;
}
