package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

/**
 * pn and rn are strings while total is an int.
 */
public class RemarkReplyListModel implements Serializable {

	private static final long serialVersionUID = 701905275035209871L;

	public String pn;
	public String rn;
	public int total;
	public List<RemarkReplyListModel$Comment> list;

}
