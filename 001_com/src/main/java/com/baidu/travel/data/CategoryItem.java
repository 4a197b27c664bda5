/*
 * A serializable bean that CategoryRequest fills from one item object. name and tag stay null when
 * the JSON lacks them.
 */
package com.baidu.travel.data;

import java.io.Serializable;

/**
 * One filter entry of the scene categories: the name shown and the tag sent with the scene list
 * request (null for "unlimited").
 */
public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String tag;
}
