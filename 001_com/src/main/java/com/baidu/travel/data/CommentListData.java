/*
 * Keeps a growing list of comments for one item, given by type and xid, and fetches it page by
 * page. Each successful download appends the page, advances pn by rn, and updates total and
 * hasMore. add, remove and reset change the local copy without a request. The getters,
 * updateReplyList, add and reset guard the list and counters with mLock, and getCommentList hands
 * out a copy so callers can iterate while pages arrive.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CommentListModel;
import com.baidu.travel.model.CommentListModel.CommentInfo;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentListData extends LvyouData {
	private static final long serialVersionUID = -6765993254564005224L;
	private int type;
	private String xid;
	private int pn;
	private int rn;
	private boolean hasMore;
	private ArrayList<CommentInfo> mCommentInfolist;
	private int total;
	private String mOwnerId;
	private Object mLock = new Object();//数据同步锁

	public static final int TYPE_NOTE = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_REMARK = 3;
	public static final int TYPE_IMAGE = 4;
	public static final int TYPE_NOTE_TIPS = 5;
	public static final int TYPE_DISCOVER = 6;
	
	private static final int RN_DEFAULT = 15;
	public static final int COMMENTS_PAGE_SIZE = RN_DEFAULT;

	public CommentListData(Context context, int type, String xid) {
		super(context);
		this.type = type;
		this.xid = xid;
		pn = 0;
		rn = RN_DEFAULT;
		hasMore = true;
		mCommentInfolist = new ArrayList<CommentInfo>();
	}

	public ArrayList<CommentInfo> getCommentList() {
		ArrayList<CommentInfo> result;
		synchronized (mLock) {
			@SuppressWarnings("unchecked")
			ArrayList<CommentInfo> _list = (ArrayList<CommentInfo>)mCommentInfolist.clone();
			result = _list;
		}
		
		return result;
	}

	public int getTotalComment() {
		synchronized (mLock) {
			return total;
		}
	}

	public boolean hasMore() {
		synchronized (mLock) {
			return hasMore;
		}		
	}
	
	public String getOwnerId(){
		synchronized (mLock) {
			return mOwnerId;
		}
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(157);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("type", type);
		params.put("xid", xid);
		params.put("pn", pn);
		params.put("rn", rn);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
			return;
		}

		JSONObject jsonObject = task.getObject();
		if (jsonObject == null) {
			updateStatus(task, DATA_NET_ERROR, 20489);
		} else {
			CommentListModel data;
			try {
				data = CommentListModel.loadData(jsonObject);
				// If loadData returns null this line throws, and the catch reports a network error
				// without touching the list.
				mOwnerId = data.owner_uid;
				
				updateReplyList(data);
				// Offsets grow by the page size after each page, e.g. 0, 15, 30.
				pn = pn + rn;
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}

	private void updateReplyList(CommentListModel data) {
		synchronized (mLock) {
			// An empty or missing page marks the end, so hasMore turns false and total is left as
			// it is.
			if (data == null || data.list == null || data.list.size() <= 0) {
				hasMore = false;
				return;
			}

			total = data.total;
			for (CommentInfo info : data.list) {
				if (info == null) {
					continue;
				}

				mCommentInfolist.add(info);
			}

			// Example: total 20; the first page brings 15, so more remain; the second brings 5,
			// and 20 >= 20 ends paging.
			if (mCommentInfolist.size() >= total) {
				hasMore = false;
			}
		}
	}
	
	//把一条评论添加到内存列表的开头
	public void add(CommentInfo commentInfo){
		synchronized (mLock) {
			mCommentInfolist.add(0, commentInfo);
			total++;//添加新评论之后总数加一
			// Moving pn by one keeps the next page's offset counting the inserted comment.
			pn++;//当前评论位置加一
		}
	}
	
	/** Back to the first page with an empty list, as after construction. */
	public void reset(Context context) {
		synchronized (mLock) {
			mCommentInfolist.clear();
			total = 0;
			pn = 0;
			hasMore = true;
		}
	}

	/** Adds a downloaded page to the list, as a request's answer does. */
	public void addResult(CommentListModel data) {
		// Unlike a download, this does not advance pn.
		updateReplyList(data);
	}

	//删除评论
	public void remove(int position){
		// Out-of-range positions are ignored; unlike add, this leaves pn unchanged.
		if(position >= 0 && position < mCommentInfolist.size()){
			mCommentInfolist.remove(position);
			total--;
		}
	}
}
