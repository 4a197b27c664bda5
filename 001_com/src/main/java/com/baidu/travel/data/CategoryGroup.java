/*
 * A serializable bean that CategoryRequest fills from one group of the category JSON. Either list
 * may be null when the answer lacks it.
 */
package com.baidu.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category group (district, time, subject), named as its tab. It holds its entries either
 * directly in items or per scope in scopes.
 */
public class CategoryGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public ArrayList<CategoryItem> items;
	public ArrayList<ScopeGroup> scopes;
}
