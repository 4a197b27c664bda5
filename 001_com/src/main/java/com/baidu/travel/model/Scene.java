/*
 * Plain serializable holder for one scenic spot, with no logic of its own. It carries identity,
 * location, cover images, an abstract and offline-package info.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Scene implements Serializable {
    private static final long serialVersionUID = -3770312852280003127L;
    
    public static final String KEY_ATTENTION = "attention";
    public static final String KEY_NEW_GEOGRAPHY_HISTORY = "new_geography_history";
    
	public static final int POS_TYPE_NONE = 4;
	
    public static final int SCENE_LAYER_SCENE = 6;
    
	public String id; // 景点ID

	public String name; // 景点名称
	
	public String address;

	public String picUrl; // 景点的封面图
	
	public String parentSid;
	
	public String[] fullPath;// 全路径
	
	public ArrayList<String> picUrls;

	public int distance;

	public double mapX;
	public double mapY;

	public String isChina; // 是否国内景点

	public SceneAbstract sceneAbstract;
	
	/**
	 * Defaults to POS_TYPE_NONE (4) until something sets it.
	 */
	public int type = POS_TYPE_NONE;
	
	/**
	 * Starts at -1, which differs from SCENE_LAYER_SCENE (6).
	 */
	public int mSceneLayer = -1;

	public int level; //景点级别
	
    public String[] tagList;
    
    /**
     * The package fields start as no package: false, an empty URL and size 0.
     */
    public boolean packageExist = false;
    
    public String packageUrl = "";
    
    public int packageSize = 0;
    
    public boolean map;
}
