/*
 * Keeps a shared, lazily loaded list of picture album drafts stored as JSON in a cache file, and
 * merges draft and online album lists for display. saveDraft, deleteDraft and getDrafts each take
 * LOCK, call load() on first use to fill the static s_PictureAlbumList, then change or copy it.
 * Saves and successful deletes rewrite the whole file. The combine methods take no lock and never
 * touch the cache; they work only on the lists passed in, changing some of the element objects in
 * place.
 */
package com.baidu.travel.manager;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.config.Config;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.PictureAlbumList;
import com.baidu.travel.model.PictureAlbumList.PictureAlbumList2;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PictureAlbumListHelper {

	/**
	 * Null until the first public draft call runs load(); after that it holds the in-memory copy
	 * of the file, shared by every caller.
	 */
	private static PictureAlbumList s_PictureAlbumList; // 草稿列表
	/**
	 * Guards s_PictureAlbumList in the three public draft methods; load() takes no lock itself, so
	 * it must only run while LOCK is held.
	 */
	private static final Object LOCK = new Object();
	private static final String CACHE_NAME = "picturealbumlist";

	/**
	 * On every path it assigns a fresh or parsed non-null list to s_PictureAlbumList and returns
	 * it. A missing file, empty text or unparsable JSON gives an empty list. The JSON is tried
	 * first as a "list" layout, then as an "albums" layout.
	 */
	private static PictureAlbumList load() {
		File file = getLocalCacheFile(CACHE_NAME);
		if (file == null || !file.exists()) {
			s_PictureAlbumList = new PictureAlbumList();
			return s_PictureAlbumList;
		}

		String str = FileUtils.readFileToString2(file);
		if (TextUtils.isEmpty(str)) {
			s_PictureAlbumList = new PictureAlbumList();
			return s_PictureAlbumList;
		}

		try {
			PictureAlbumList pictureAlbumList = new Gson().fromJson(str, PictureAlbumList.class);
			// A parse that succeeds but yields a missing or empty list is not accepted; control
			// falls through to the "albums" layout attempt.
			if (pictureAlbumList != null && pictureAlbumList.list != null && pictureAlbumList.list.size() > 0) {
				s_PictureAlbumList = pictureAlbumList;
				return s_PictureAlbumList;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		try {
			PictureAlbumList2 pictureAlbumList = new Gson().fromJson(str, PictureAlbumList2.class);
			if (pictureAlbumList == null || pictureAlbumList.albums == null || pictureAlbumList.albums.size() == 0) {
				s_PictureAlbumList = new PictureAlbumList();
				return s_PictureAlbumList;
			}
			s_PictureAlbumList = new PictureAlbumList();
			s_PictureAlbumList.list = pictureAlbumList.albums;
			return s_PictureAlbumList;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		// Reached only when the "albums" parse throws, so a corrupt file still leaves a usable
		// empty list.
		s_PictureAlbumList = new PictureAlbumList();
		return s_PictureAlbumList;
	}

	public static boolean saveDraft(PictureAlbumAbstract pictureAlbumAbstract) {
		if (pictureAlbumAbstract == null || TextUtils.isEmpty(pictureAlbumAbstract.ptid))
			return false;
		// Stamps the caller's object before locking; this value is what combineDraftAndOnlineList
		// sorts on, newest first.
		pictureAlbumAbstract.last_modified_time = TimeUtils.getNowTicks(); // 记录标记时间

		synchronized (LOCK) {
			if (s_PictureAlbumList == null) {
				load();
			}
			if (s_PictureAlbumList == null)
				return false;
			if (s_PictureAlbumList.list == null)
				return false;

			// Only the first entry with the same ptid is removed. Because the new entry is then
			// appended, re-saving a draft moves it to the end of the list.
			for (int i = 0; i < s_PictureAlbumList.list.size(); i++) { // 如果 ptid 相同，则删除旧的，避免重复
				PictureAlbumAbstract temp = s_PictureAlbumList.list.get(i);
				if (temp == null || TextUtils.isEmpty(temp.ptid))
					continue;
				if (temp.ptid.equals(pictureAlbumAbstract.ptid)) {
					s_PictureAlbumList.list.remove(i);
					break;
				}
			}

			// Stores the caller's object itself, so later changes the caller makes to it also show
			// in the cached list.
			s_PictureAlbumList.list.add(pictureAlbumAbstract);

			File file = getLocalCacheFile(CACHE_NAME);
			if (file == null)
				return false;

			// The in-memory list is already changed here, so if the file cannot be obtained or
			// written, the method returns false but memory and disk disagree until the next
			// successful write.
			String str = new Gson().toJson(s_PictureAlbumList);

			return FileUtils.writeStringToFile(file, str, false);
		}
	}

	public static boolean deleteDraft(String ptid) {
		System.out.println("PictureAlbumListHelper.deleteDraft() ptid=" + (ptid != null ? ptid : ""));

		synchronized (LOCK) {
			if (s_PictureAlbumList == null) {
				load();
			}

			if (s_PictureAlbumList == null)
				return false;

			if (s_PictureAlbumList.list == null)
				return false;

			boolean isFind = false;

			for (int i = 0; i < s_PictureAlbumList.list.size(); i++) {
				PictureAlbumAbstract temp = s_PictureAlbumList.list.get(i);
				if (temp == null)
					continue;

				if (temp.ptid.equals(ptid)) {
					s_PictureAlbumList.list.remove(i);
					isFind = true;
					break;
				}
			}

			// A ptid that isn't in the list counts as success and skips the file write.
			if (!isFind)
				return true;

			File file = getLocalCacheFile(CACHE_NAME);
			if (file == null)
				return false;

			String str = new Gson().toJson(s_PictureAlbumList);
			return FileUtils.writeStringToFile(file, str, false);
		}
	}

	/**
	 * Returns a new list of clones, so callers can change the results without touching the cache;
	 * it is empty, never null, when there are no drafts.
	 */
	public static final ArrayList<PictureAlbumAbstract> getDrafts() {
		synchronized (LOCK) {
			if (s_PictureAlbumList == null) {
				load();
			}

			ArrayList<PictureAlbumAbstract> alist = new ArrayList<PictureAlbumAbstract>();
			if (s_PictureAlbumList == null)
				return alist;
			if (s_PictureAlbumList.list == null)
				return alist;

			for (int i = 0; i < s_PictureAlbumList.list.size(); i++) {
				PictureAlbumAbstract temp = s_PictureAlbumList.list.get(i);
				if (temp == null)
					continue;

				PictureAlbumAbstract temp2 = temp.clone();
				alist.add(temp2);
			}

			return alist;
		}
	}

	/**
	 * Uses mkdir, not mkdirs, so only the last directory level is created. If that fails it
	 * returns null, which makes load() give an empty list and save/delete return false.
	 */
	private static File getLocalCacheFile(String key) {
		File dir = new File(getLocalCacheFileDir());
		if (!dir.exists()) {
			if (dir.mkdir()) {
				return new File(dir + File.separator + key);
			} else {
				return null;
			}
		} else {
			return new File(dir + File.separator + key);
		}
	}

	private static String getLocalCacheFileDir() {
		// The parts are joined by plain string concatenation, so any separator must come from the
		// Config constant.
		return BaiduTravelApp.getContext().getFilesDir() + Config.PICTURE_ALBUM_CACHE_PATH;
	}

	/**
	 * 合并草稿与正式内容
	 * 
	 * @param draft
	 * @param online
	 */
	private static void combineDraftAndOnlineAlbum(PictureAlbumAbstract draft, PictureAlbumAbstract online) {
		// Writes into the first argument only. combineDraftAndOnlineList passes the online entry
		// first and the draft entry second.
		if (draft == null || online == null) {
			return;
		}

		draft.avatar_pic = online.avatar_pic;
		draft.favorite_count = online.favorite_count;
		draft.is_praise = online.is_praise;
		draft.pic_day_count = online.pic_day_count;
		draft.recommend_count = online.recommend_count;
		draft.reply_count = online.reply_count;
		draft.uid = online.uid;
		draft.user_nickname = online.user_nickname;
		draft.view_count = online.view_count;
		draft.has_ugc = online.has_ugc;

		// 封面以草稿为准，如果草稿未修改封面，读在线
		draft.cover_url = (TextUtils.isEmpty(draft.modified_cover_url) ? online.cover_url : draft.modified_cover_url);
		draft.title = online.title;

		// 日期取最小值
		if (TextUtils.isEmpty(draft.modified_min_date)) {
			draft.min_date = online.min_date;
		} else if (TextUtils.isEmpty(online.min_date)) {
			draft.min_date = draft.modified_min_date;
		} else {
			try {
				long draftMin = Long.parseLong(draft.modified_min_date);
				long onlineMin = Long.parseLong(online.min_date);
				if (draftMin < onlineMin) {
					draft.min_date = draft.modified_min_date;
				} else {
					draft.min_date = online.min_date;
				}
			} catch (Exception e) {
				draft.min_date = online.min_date; // 使用 online
			}
		}

		// 照片数相加
		if (TextUtils.isEmpty(draft.modified_pic_count)) {
			draft.pic_count = online.pic_count;
		} else if (TextUtils.isEmpty(online.pic_count)) {
			draft.pic_count = draft.modified_pic_count;
		} else {
			try {
				int draftCount = Integer.parseInt(draft.modified_pic_count);
				int onlineCount = Integer.parseInt(online.pic_count);
				draft.pic_count = (draftCount + onlineCount) + "";
			} catch (Exception e) {
				draft.pic_count = online.pic_count; // 使用 online
			}
		}
	}

	/**
	 * 合并在线数据
	 * 
	 * @param src
	 * @param dist
	 */
	private static void combineOnlineAlbum(PictureAlbumAbstract src, PictureAlbumAbstract dist) {
		// Copies the listed fields from dist into src, ptid included; last_modified_time and the
		// modified_* fields of src are left as they were.
		if (src == null || dist == null) {
			return;
		}

		src.ptid = dist.ptid;
		src.avatar_pic = dist.avatar_pic;
		src.favorite_count = dist.favorite_count;
		src.is_praise = dist.is_praise;
		src.pic_day_count = dist.pic_day_count;
		src.recommend_count = dist.recommend_count;
		src.reply_count = dist.reply_count;
		src.uid = dist.uid;
		src.user_nickname = dist.user_nickname;
		src.view_count = dist.view_count;

		src.cover_url = dist.cover_url;
		src.min_date = dist.min_date;
		src.pic_count = dist.pic_count;
		src.title = dist.title;
		src.has_ugc = dist.has_ugc;
	}

	/**
	 * 合并在线相册列表
	 * 
	 * @param oldData
	 *            旧的相册列表数据
	 * @param newData
	 *            新的相册列表数据
	 * @return 合并完成的相册列表数据
	 */
	public static ArrayList<PictureAlbumAbstract> combineOnlineList(ArrayList<PictureAlbumAbstract> oldData,
			ArrayList<PictureAlbumAbstract> newData) {

		// Changes oldData in place and returns it. Each old entry with the same ptid is updated,
		// with no break, so duplicates in oldData are all refreshed. Unmatched new entries are
		// appended in newData order as the same objects.
		for (int i = 0; i < newData.size(); i++) {
			PictureAlbumAbstract newone = newData.get(i);
			if (newone == null || TextUtils.isEmpty(newone.ptid)) { // 错误数据
				continue;
			}

			boolean isCopy = false; // 是否为重复数据
			for (int j = 0; j < oldData.size(); j++) {
				PictureAlbumAbstract oldone = oldData.get(j);
				if (oldone == null)
					continue;
				if (newone.ptid.equals(oldone.ptid)) { // copy 数据了
					isCopy = true;
					combineOnlineAlbum(oldone, newone);
				}
			}
			if (!isCopy) {
				oldData.add(newone);
			}
		}
		return oldData;
	}

	/**
	 * 合并草稿和在线内容
	 * 
	 * @param draft
	 * @param online
	 */
	public static ArrayList<PictureAlbumAbstract> combineDraftAndOnlineList(ArrayList<PictureAlbumAbstract> draft,
			ArrayList<PictureAlbumAbstract> online) {

		// With no online data the draft list is returned as is, which may be null.
		if (online == null || online.size() == 0)
			return draft;

		if (draft == null)
			draft = new ArrayList<PictureAlbumAbstract>();

		// 复制列表，不修改传入的列表
		ArrayList<PictureAlbumAbstract> onlineClone = new ArrayList<PictureAlbumAbstract>();
		onlineClone.addAll(online);
		ArrayList<PictureAlbumAbstract> draftClone = new ArrayList<PictureAlbumAbstract>();
		draftClone.addAll(draft);

		// Looping backwards lets remove(i) run without skipping the next element.
		for (int i = onlineClone.size() - 1; i >= 0; i--) { // 从后面开始循环
			PictureAlbumAbstract onlineone = onlineClone.get(i);
			if (onlineone == null || TextUtils.isEmpty(onlineone.ptid)) { // 错误数据
				onlineClone.remove(i);
				continue;
			}

			// Entries not marked online are kept as they are and never matched against drafts.
			if (!onlineone.state_online) {// 如果服务器端返回的是草稿，不处理
				continue;
			}

			// A matched draft is removed from draftClone, so each draft merges into at most one
			// online entry; online entries without a draft are dropped.
			boolean isDelete = true; // 草稿箱中没有对应草稿则删除
			for (int j = draftClone.size() - 1; j >= 0; j--) { // 查找草稿箱中是否存在该相册
				PictureAlbumAbstract draftone = draftClone.get(j);
				if (draftone == null)
					continue;
				if (onlineone.ptid.equals(draftone.ptid)) { // 找到
					isDelete = false;
					combineDraftAndOnlineAlbum(onlineone, draftone);
					draftClone.remove(j);
					break;
				}
			}

			if (isDelete) {
				onlineClone.remove(i);
			}
		}

		// Sorts newest first by last_modified_time. Null entries were removed above, so every
		// element compared here is non-null.
		Collections.sort(onlineClone, new Comparator<PictureAlbumAbstract>() {
			@Override
			public int compare(PictureAlbumAbstract p1, PictureAlbumAbstract p2) {
				if (p1 == null || p2 == null)
					return 0;
				return (int) (p2.last_modified_time - p1.last_modified_time);
			}
		});

		// Drafts with no online match are appended after the sorted entries, in their own order.
		onlineClone.addAll(draftClone);
		return onlineClone;
	}
}
