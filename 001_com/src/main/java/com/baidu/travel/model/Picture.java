/*
 * Serializable picture record; toString prints only title, url and location, leaving out desc,
 * isCover and picId.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * 图片
 *
 */
public class Picture implements Serializable {
    private static final long serialVersionUID = 2216407411352497848L;

    public String title;
    public String desc;
    public String url;
    public String location;
    public boolean isCover; // 是否是游记首页的头图

    public String picId;

    @Override
    public String toString() {
        return "Picture [title=" + title + ", url=" + url + ", location=" + location + "]";
    }
}
