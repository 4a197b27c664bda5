/*
 * The array overload wraps the array as a list and reuses the list logic.
 */
package com.baidu.travel.util;

import java.util.Arrays;
import java.util.List;

/**
 * Puts a page of loaded items into a list: after the items already there (append), or in their
 * place.
 */
public class ListMerger {

	public static <T> void merge(List<T> page, List<T> list, boolean append) {
		// A null target does nothing, not even a clear.
		if (list == null) {
			return;
		}
		if (!append) {
			list.clear();
		}
		// A null page with append false still leaves the list empty.
		if (page != null) {
			list.addAll(page);
		}
	}

	public static <T> void merge(T[] page, List<T> list, boolean append) {
		merge(page == null ? null : Arrays.asList(page), list, append);
	}
}
