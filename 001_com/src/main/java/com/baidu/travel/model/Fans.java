/*
 * A People entry with one more flag; relation stays false unless set.
 */
package com.baidu.travel.model;

/**
 * A person in a user's list of fans.
 */
public class Fans extends People {
    private static final long serialVersionUID = 1L;

    /** Whether the user follows this fan back. */
    public boolean relation;
}
