/*
 * Abstract base holding the fields every travel journal shares: type, id, title, author, creation
 * time and recommendation state.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public abstract class Journal implements Serializable{

	private static final long serialVersionUID = -4299415631379592274L;
	public int type;//类型
	public String id;//游记id
	public String title;//游记标题
	public People people;//作者信息
	public long createTime;//创建时间
	public int recommendCount;	
	public String recommendWord;
	public boolean isRecommended;
	public boolean isSelf;
	
}
