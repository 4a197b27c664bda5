/*
 * A plain serializable record, so a list of them can travel inside CitySelectResult; its fields
 * are public and set by whoever builds it, with no checks.
 */
package com.baidu.travel.ui;

import java.io.Serializable;

/**
 * A city picked for download in CitySelectActivity: its ids, name, cover, text and offline package.
 */
public class CitySceneItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String parentId;
	public String id;
	public String sceneName;
	public String coverPic;
	public String desc;
	public String packageUrl;
	public long packageLength;
	public int downloadCount;
}
