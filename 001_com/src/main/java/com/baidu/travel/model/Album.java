/*
 * Holds an album's id, pictures, count, a loaded flag and an index that starts at -1; toUrlArray
 * lists the picture urls in order, or returns null when pictures is null.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class Album implements Serializable {
	private static final long serialVersionUID = 2216407411352497848L;

	public String id;
	public Picture[] pictures;
	public int count;
	public boolean loaded;
	public int index = -1;

	@Override
	public String toString() {
		return "Album [id=" + id + ", count=" + count + ", index=" + index
				+ "]";
	}

	public String[] toUrlArray() {
		String[] urls = null;
		if (pictures != null) {
			urls = new String[pictures.length];
			int i = 0;
			for (Picture picture : pictures) {
				urls[i++] = picture.url;
			}
		}
		return urls;
	}

}
