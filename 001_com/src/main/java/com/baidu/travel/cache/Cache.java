/*
 * String key-value cache contract that LvyouCache and its backends implement.
 */
package com.baidu.travel.cache;

public interface Cache {
	public void put(String key, String value);
	public String get(String key);
	public void clear();
	public void release();
}
