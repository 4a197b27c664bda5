/*
 * A People entry with no fields of its own.
 */
package com.baidu.travel.model;

/**
 * A person in a user's list of followed people.
 */
public class Follow extends People {
    private static final long serialVersionUID = 1L;
}
