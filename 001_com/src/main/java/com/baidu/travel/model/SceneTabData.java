/*
 * Serializable holder for one scene tab group: its name, key, description, Tab array and expert
 * info.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * 景点tab数据
 */
public class SceneTabData implements Serializable{
    private static final long serialVersionUID = 2539053705771492516L;
    public String name;
    public String key;// featured

    public String desc;
    public Tab[] tabs;

    public ExpertInfo expert_info;

}
