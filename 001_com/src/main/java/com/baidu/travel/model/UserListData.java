/*
 * A plain record of one note in a user's list, filled field by field with no parsing of its own;
 * callers must use the field names exactly as spelled here.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * A note in a user's list of notes; ducation and timeDucationUnit give its length.
 */
public class UserListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int dataType;
    public String title;
    public String desc;
    public String coverUrl;
    public String citys;
    public long starTime;
    public int ducation;
    public String timeDucationUnit;
    public boolean isGood;
    public boolean isPraised;
    public String authorId;
    public String authorName;
    public String authorPic;
}
