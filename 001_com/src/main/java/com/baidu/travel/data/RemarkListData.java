/*
 * Loads a user's remarks page by page and parses the reply with Gson into a RemarkList. The
 * list-level user is then copied onto every comment. Set paging with setPn and setRn before a
 * request. Only the first page of the user's own remarks is cached, under a cache name built from
 * the uid.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.RemarkList;
import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

public class RemarkListData extends LvyouData {
	private static final long serialVersionUID = -6074749840629518378L;

	private static final String TAG = "RemarkListData";

	private static final int TYPE_SCENE = 1;

	public static final int RN = 15;

	private String mUid;
	
	private boolean mSelf;

	private int mPn;
	private int mRn;

	private RemarkList mList;

	/**
	 * Starts at page 0 with 15 items per page; a null isSelfData throws NullPointerException when
	 * unboxed.
	 */
	public RemarkListData(Context context, String uid, Boolean isSelfData) {
		super(context);

		mUid = uid;
		mRn = RemarkListData.RN;
		mPn = 0;
		this.mSelf = isSelfData;
	}

	public void setPn(int pn) {
		mPn = pn;
	}

	public void setRn(int rn) {
		mRn = rn;
	}

	public int getPn() {
		return mPn;
	}

	public int getRn() {
		return mRn;
	}
	
	@Override
	protected String getCacheName() {
	    return TAG + mUid;
	}
	
	@Override
	protected String getCacheKey(){
        return TAG ;
    }
	
	@Override
	protected boolean shouldCache() {
        // With pn 0 and own data the page is cached; page 1 of the same user, or another user's
        // page 0, is not.
        boolean ret = (mPn == 0 && mSelf);
        return ret;
    }

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(97);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();

		// An empty uid is left out of the request.
		if (!SafeUtils.safeStringEmpty(mUid)) {
			params.put("uid", mUid);
		}

		String type = String.valueOf(TYPE_SCENE);
		params.put("type", type);

		String pn = String.valueOf(mPn);
		params.put("pn", pn);

		String rn = String.valueOf(mRn);
		params.put("rn", rn);

		// API版本号
		params.put("apiv", "v2");

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			try {
				// Any exception while parsing or filling users falls through to error 20489.
				String rst = task.getData();
				RemarkList data = new Gson().fromJson(rst, RemarkList.class);

				fillUser(data);

				mList = data;

				updateStatus(task, DATA_SUCCESS, 0);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		updateStatus(task, DATA_NET_ERROR, 20489);
	}

	/**
	 * Does nothing when the list is empty or there is no user. Otherwise each item gets a new
	 * CommentUser carrying the avatar, nickname and uid of data.user, replacing any user it had.
	 */
	private void fillUser(RemarkList data) {
		if (data == null || data.list == null || data.list.size() == 0
				|| data.user == null)
			return;

		for (SceneCommentList.CommentItem item : data.list) {
			item.user = new SceneCommentList.CommentUser();
			item.user.avatar_pic = data.user.avatar_pic;
			item.user.nickname = data.user.nickname;
			item.user.uid = data.user.uid;
		}
	}

	public RemarkList getList() {
		return mList;
	}
}
