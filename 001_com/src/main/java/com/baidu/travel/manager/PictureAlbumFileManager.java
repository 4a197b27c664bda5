/*
 * Keeps picture albums as JSON files, each named with the "pa_" prefix plus the album id, in a
 * directory under the app's files dir. read and save convert with Gson; save also records a
 * summary draft through PictureAlbumListHelper.saveDraft, and getAllDrafts recovers the ids from
 * the file names. All instance methods synchronize on the one shared instance, so file access
 * through it is serialized within the process.
 */
package com.baidu.travel.manager;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.config.Config;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件缓存管理类
 */
public class PictureAlbumFileManager {
	private static final String CACHE_NAME_ALBUM_PREFIX = "pa_";
	private static PictureAlbumFileManager mInstance;
	
	public static PictureAlbumFileManager getInstance() {
		synchronized (PictureAlbumFileManager.class) {
			if (mInstance == null) {
				mInstance = new PictureAlbumFileManager();
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Returns null when the directory cannot be made, the file is missing or empty, or Gson fails
	 * to parse it; parse errors are only printed, never thrown.
	 */
	public synchronized PictureAlbum read(String id) {
		PictureAlbum c = null;
		File cacheFile = getLocalCacheFile(CACHE_NAME_ALBUM_PREFIX + id);
		
		if (cacheFile != null && cacheFile.exists()) {
			String cacheContent = FileUtils.readFileToString2(cacheFile);
			
			if (!TextUtils.isEmpty(cacheContent)) {
				try {
					Gson gson = new Gson();
					c = gson.fromJson(cacheContent, PictureAlbum.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JsonIOException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return c;
	}
	
	/**
	 * Always returns true, even when the directory is missing and nothing is written. saveAbs
	 * still runs in that case, and it needs a non-null album.
	 */
	public synchronized boolean save(String id, PictureAlbum c) {
		File cacheFile = getLocalCacheFile(CACHE_NAME_ALBUM_PREFIX + id);
		if (cacheFile != null) {
			Gson gson = new Gson();
			String cacheContent = gson.toJson(c);
			FileUtils.writeStringToFile(cacheFile, cacheContent, false);
		}
		saveAbs(c);
		return true;
	}
	
	/**
	 * An absent file counts as deleted, so this returns false only when File.delete() fails.
	 */
	public synchronized boolean delete(String id) {
		File cacheFile = getLocalCacheFile(CACHE_NAME_ALBUM_PREFIX + id);
		if (cacheFile != null && cacheFile.exists()) {
			return cacheFile.delete();
		}
		
		return true;
	}
	
	public synchronized boolean exist(String id) {
		File cacheFile = getLocalCacheFile(CACHE_NAME_ALBUM_PREFIX + id);
		return cacheFile != null && cacheFile.exists();
	}
	
	/**
	 * 获得草稿列表
	 */
	public synchronized String[] getAllDrafts() {
		String[] ret;
		File dir = new File(getLocalCacheFileDir());
		
		if (!dir.exists() && !dir.mkdir()) {
			ret = new String[0];
		} else {
			List<String> list = new ArrayList<String>(dir.listFiles().length);
			
			for (File f : dir.listFiles()) {
				if (f.getName().startsWith(CACHE_NAME_ALBUM_PREFIX)) {
					// For example, the file "pa_42" yields the id "42".
					list.add(f.getName().replace(CACHE_NAME_ALBUM_PREFIX, ""));
				}
			}
			ret = new String[list.size()];
			
			// 逆序填充
			int i = list.size() - 1;
			for(String s : list) {
				ret[i] = s;
				i--;
			}
		}
		
		return ret;
	}
	
	private File getLocalCacheFile(String cacheName) {
		File dir = new File(getLocalCacheFileDir());
		
		// mkdir() creates only the last directory level, so a missing parent gives null here. read
		// then returns null, save writes nothing, exist returns false and delete returns true.
		if (!dir.exists() && !dir.mkdir()) {
			return null;
		} else {
			return new File(dir + File.separator + cacheName);
		}
	}
	
	private String getLocalCacheFileDir() {
		return BaiduTravelApp.getContext().getFilesDir() + Config.PICTURE_ALBUM_CACHE_PATH;
	}
	
	private void saveAbs(PictureAlbum c) {
		PictureAlbumAbstract pa = new PictureAlbumAbstract();
		
		// Online albums store only ptid and the modified_* fields, with state_modified set. Local
		// albums store the full summary, with state_online false. Counts become strings: for
		// example, 12 photos gives pic_count "12".
		if (c.isOnline()) {
			pa.state_modified = true;
			pa.ptid = c.ptid;
			pa.modified_cover_url = c.cover_url;
			pa.modified_min_date = c.min_date;
			pa.modified_pic_count = "" + c.getPhotoCount();
		} else {
			pa.state_online = false;
			pa.avatar_pic = c.avatar_pic;
			pa.cover_url = c.cover_url;
			pa.min_date = c.min_date;
			pa.pic_count = "" + c.getPhotoCount();
			pa.pic_day_count = "" + c.days_count;
			pa.ptid = c.ptid;
			pa.title = c.title;
			pa.uid = c.user_id;
			pa.user_nickname = c.user_nickname;
		}
		
		PictureAlbumListHelper.saveDraft(pa);
	}
}
