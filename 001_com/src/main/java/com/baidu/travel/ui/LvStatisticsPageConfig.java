/*
 * Wraps one int, fixed at construction, so that it can travel as a Serializable extra.
 */
package com.baidu.travel.ui;

import java.io.Serializable;

/**
 * 打开大图页时带上的统计页面编号（LvStatistics.LvStatisticsPage 的值）。
 */
public class LvStatisticsPageConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public final int page;

	public LvStatisticsPageConfig(int page) {
		this.page = page;
	}
}
