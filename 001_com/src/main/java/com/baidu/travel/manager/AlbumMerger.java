/*
 * Appends the page's albums whose ptid is not yet in the list. A page's own repeats keep only the
 * first, and null entries are skipped.
 */
package com.baidu.travel.manager;

import com.baidu.travel.model.PictureAlbumAbstract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds a loaded page of albums to a list, leaving out the albums (by ptid) that it already holds.
 */
public class AlbumMerger {

	public static void merge(List<PictureAlbumAbstract> albums, List<PictureAlbumAbstract> page) {
		Set<String> held = new HashSet<String>();
		for (PictureAlbumAbstract album : albums) {
			held.add(album.ptid);
		}
		for (PictureAlbumAbstract album : page) {
			// held.add is false for a ptid already seen, so this one call both tests and records
			// it.
			if (album != null && held.add(album.ptid)) {
				albums.add(album);
			}
		}
	}
}
