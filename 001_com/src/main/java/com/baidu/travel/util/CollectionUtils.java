package com.baidu.travel.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-tolerant checks on collections. Both methods treat null as empty, and isValid also skips
 * null items and asks each remaining item whether it is empty.
 */
public class CollectionUtils {

	public static boolean isNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	/**
	 * Whether the list holds at least one item that is not empty.
	 */
	public static boolean isValid(List<? extends Emptyable> list) {
		if (list == null) {
			return false;
		}
		for (Emptyable item : list) {
			if (item != null && !item.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
