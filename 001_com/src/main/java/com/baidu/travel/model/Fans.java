package com.baidu.travel.model;

/**
 * A person in a user's list of fans.
 */
public class Fans extends People {
    private static final long serialVersionUID = 1L;
}
