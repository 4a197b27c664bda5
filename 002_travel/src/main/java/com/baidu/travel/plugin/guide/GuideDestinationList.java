/*
 * Holds one parsed page of a destination guide list: the destination's fields, its items, and the
 * page values pn, rn and total.
 */
package com.baidu.travel.plugin.guide;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideDestinationList implements Serializable{
	
	private static final long serialVersionUID = -5769972759212347309L;
	public String id;
	public String name;
	public String eName;
	public String picUrl;
	public String abs;
	public ArrayList<GuideDestinationListItem> list;
	public int pn;
	public int rn;
	public int total;
}
