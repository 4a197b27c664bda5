/*
 * Wraps one row's plan object with its row index and owning adapter.
 */
package com.baidu.travel.ui.adapter;

class UIItem {
	Object obj;

	int day;

	final PlanScenceAdapter adapter;

	UIItem(PlanScenceAdapter adapter, Object obj, int day) {
		this.adapter = adapter;
		this.obj = obj;
		this.day = day;
	}
}
