/*
 * A plain holder with no parsing of its own, filled through its setters or its public fields. sid
 * and comment_count are reachable both directly and through accessors, so a write through either
 * form is seen by the other. name, title, layer and picUrl are private and reach callers only
 * through their getters and setters.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * A scene the user may have been to (to comment on): its id, name, layer, city (title), picture
 * and the number of comments.
 */
public class SceneMaybeGone implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid;
    public String en_sname;
    public String parent_sid;
    public String desc;
    public double avg_remark_score;
    public long distance;
    public int comment_count;
    private String name;
    private String title;
    private String layer;
    private String picUrl;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getRemarkCount() {
        // getRemarkCount and setRemarkCount read and write comment_count under another name;
        // setting 5 here makes the public comment_count 5 as well.
        return comment_count;
    }

    public void setRemarkCount(int count) {
        this.comment_count = count;
    }
}
