/*
 * A Serializable holder pairing one scope string with its list of category items. Both fields are
 * public and null until assigned.
 */
package com.baidu.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The entries of a category group for one scope ("in_china" or "out_china").
 */
public class ScopeGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String scope;
	public ArrayList<CategoryItem> items;
}
