/*
 * One destination entry in a guide list, with its id, names, cover picture and downloaded flag.
 */
package com.baidu.travel.plugin.guide;

import java.io.Serializable;

public class GuideDestinationListItem implements Serializable {
	private static final long serialVersionUID = -5724351605228561532L;
	public String id;
	public String coverPic;
	public String name;
	public String eName;
	public boolean isDowloaded;
}
