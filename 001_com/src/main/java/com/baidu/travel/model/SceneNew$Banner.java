package com.baidu.travel.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so any field change alters the serialized id.
 */
public class SceneNew$Banner implements Serializable{
    public String title;//标题
    public String name;
    public String url;//跳转要展示的url
    public String pic;//图片url
}
