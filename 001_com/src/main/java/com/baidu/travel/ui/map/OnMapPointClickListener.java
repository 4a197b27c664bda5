/*
 * Callbacks for map point taps: either a same-type item with its index, or differing items with
 * one picked.
 */
package com.baidu.travel.ui.map;

import java.util.List;

public interface OnMapPointClickListener {
	
	public abstract void onSameTypeClick(BubbleItem item, int index);
	
	public void onDifferentTypeClick(List<BubbleItem> items, BubbleItem bestItem);

}
