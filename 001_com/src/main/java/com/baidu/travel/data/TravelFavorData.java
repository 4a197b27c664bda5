/*
 * Fetches one page of a user's favourites, either travel notes or picture albums, depending on the
 * type given at construction. getParams sends uid, the offset mPn, a fixed page size of 10 and the
 * type. DataDownloaded stores the overall favourite count in mTotal and builds either a FavorNote
 * or a FavorAlbum from the matching JSON section. After each parsed page mPn grows by the number
 * of items read, so repeated requests walk through the list; setmPn moves or resets the offset.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NoteList;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取用户收藏的行程和图集
 */
public class TravelFavorData extends LvyouData {

	/**
	 * 用于读取用户收藏行程列表常量
	 */
	public static final int TYPE_NOTE = 1;

	/**
	 * 用于读取用户收藏图集列表常量
	 */
	public static final int TYPE_ALBUM = 9;

	/**
	 * 每页默认显示10条数据
	 */
	public static final int PAGE_SIZE = 10;

	private static final long serialVersionUID = -6314208413825491346L;

	private String mUid = null;

	/**
	 * Any value other than TYPE_NOTE is parsed as albums, though the value is sent to the server
	 * unchanged.
	 */
	private int mType = 1;// 默认为读取用户收藏行程列表

	private int mPn = 0;

	/**
	 * 收藏行程
	 */
	public static class FavorNote {
		public int mTotal;
		public ArrayList<NoteList.NotesListItem> mNoteList;
	}

	/**
	 * 收藏图集
	 */
	public static class FavorAlbum {
		public int mTotal;
		public ArrayList<PictureAlbumAbstract> mAlbumList;
	}

	private FavorNote mNote;
	private FavorAlbum mAlbum;

	private int mTotal;

	public TravelFavorData(Context context, String uid, int type) {
		super(context);
		mUid = uid;
		mType = type;
	}

	public FavorAlbum getmAlbum() {
		return mAlbum;
	}

	public FavorNote getmNote() {
		return mNote;
	}

	public int getmTotal() {
		return mTotal;
	}

	public void setmTotal(int total) {
		mTotal = total;
	}

	public void setmPn(int pn) {
		mPn = pn;
	}

	public int getmPn() {
		return mPn;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(44);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam param = new DataRequestParam();
		param.put("uid", mUid);
		param.put("pn", String.valueOf(mPn));
		param.put("rn", String.valueOf(PAGE_SIZE));
		param.put("type", String.valueOf(mType));
		param.put("apiv", "v2");
		return param;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			JSONObject to = task.getObject();

			try {
				if (to != null) {
					mTotal = to.optInt("favorite_total_count");
					// Each response builds a new FavorNote or FavorAlbum, so only the latest page
					// is held here.
					if (mType == TYPE_NOTE) {
						mNote = new FavorNote();

						JSONObject noteobj = to.optJSONObject("notes");
						if (noteobj != null) {
							mNote.mTotal = noteobj.optInt("total");
						}
						// A missing notes object leaves the total at 0 and the list null; a
						// nonzero total with a missing list or an item without data throws inside
						// the try and is reported as a network error.
						if (mNote.mTotal != 0) {
							JSONArray list = noteobj.optJSONArray("list");
							mNote.mNoteList = new ArrayList<NoteList.NotesListItem>();
							for (int i = 0; i < list.length(); i++) {
								NoteList.NotesListItem item = parseNoteList(list
										.optJSONObject(i));
								mNote.mNoteList.add(item);
							}
							// Example: mPn 0 and 10 notes returned gives mPn 10 for the next
							// request.
							mPn += mNote.mNoteList.size();
						}
					} else {
						mAlbum = new FavorAlbum();

						JSONObject pictravelobj = to
								.optJSONObject("pictravel");
						if (pictravelobj != null) {
							mAlbum.mTotal = pictravelobj.optInt("total");
						}
						if (mAlbum.mTotal != 0) {
							JSONArray list = pictravelobj.optJSONArray("list");
							mAlbum.mAlbumList = new ArrayList<PictureAlbumAbstract>();
							for (int i = 0; i < list.length(); i++) {
								PictureAlbumAbstract paa = parseAlbumList(list
										.optJSONObject(i));
								mAlbum.mAlbumList.add(paa);
							}
							mPn += mAlbum.mAlbumList.size();
						}
					}

				}
				// A null body also counts as success and leaves mNote and mAlbum as they were.
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR,
						20489);
			}

		}
	}

	/**
	 * Reads the user fields from the item itself and the note fields from its nested data object;
	 * is_praise is stored in is_praised.
	 */
	private NoteList.NotesListItem parseNoteList(JSONObject item) {
		NoteList.NotesListItem noteItem = new NoteList.NotesListItem();

		noteItem.avatar_pic = item.optString("user_avatar_pic");
		noteItem.user_nickname = item.optString("user_nickname");

		JSONObject dataobj = item.optJSONObject("data");

		noteItem.nid = dataobj.optString("nid");
		noteItem.title = dataobj.optString("title");
		noteItem.pic_url = dataobj.optString("album_pic_url");

		noteItem.is_good = dataobj.optInt("is_good");
		noteItem.is_praised = dataobj.optInt("is_praise");
		noteItem.is_set_guide = dataobj.optInt("is_set_guide");

		return noteItem;
	}

	/**
	 * Unlike notes, the album flags and counts are kept as strings.
	 */
	private PictureAlbumAbstract parseAlbumList(JSONObject item) {
		PictureAlbumAbstract paa = new PictureAlbumAbstract();

		paa.avatar_pic = item.optString("user_avatar_pic");
    	paa.uid = item.optString("user_uid");
    	paa.user_nickname = item.optString("user_nickname");

		JSONObject dataobj = item.optJSONObject("data");
		paa.ptid = dataobj.optString("ptid");
		paa.title = dataobj.optString("title");
		paa.cover_url = dataobj.optString("album_pic_url");
		paa.is_good = dataobj.optString("is_good");
		paa.is_praise = dataobj.optString("is_praise");
		paa.view_count = dataobj.optString("view_count"); 
		paa.pic_count = dataobj.optString("pic_count");
		paa.has_ugc = dataobj.optString("has_ugc");
		
		return paa;
	}
}
