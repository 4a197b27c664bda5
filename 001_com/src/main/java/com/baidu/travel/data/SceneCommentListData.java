/*
 * Pages through the comments of one item, sending its id as xid together with a type and
 * poi_source set through setters before the request. SceneCommentList.fromJson parses the reply
 * into mList, which callers read back through getList.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.net.RequestHelper;

public class SceneCommentListData extends LvyouData {
	private static final long serialVersionUID = -6074749840629518378L;

	private static final int TYPE_SCENE = 1;

	private static final int DEFAULT_RN = 15;

	private String mSid;

	private int mPn = 0;
	private int mRn = DEFAULT_RN;
	private String mType;
	private String mPoiSource;

	private SceneCommentList mList;

	public SceneCommentListData(Context context, String sid) {
		super(context);

		mSid = sid;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(77);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		// type and poi_source are put as stored, and they stay null until their setters are
		// called.
		params.put("xid", mSid);
		params.put("type", mType);

		String pn = String.valueOf(mPn);
		params.put("pn", pn);

		String rn = String.valueOf(mRn);
		params.put("rn", rn);

		params.put("apiv", "v2");
		params.put("poi_source", mPoiSource);

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			try {
			    String str = task.getData();
				mList = SceneCommentList.fromJson(str);
				// A reply with no list or no data part gives error 20489, yet mList still holds
				// what was parsed.
				if(mList == null || mList.data == null) {
					updateStatus(task, DATA_NET_ERROR, 20489);
				} else {
					updateStatus(task, DATA_SUCCESS, 0);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached for a null task or when parsing threw.
		updateStatus(task, DATA_NET_ERROR, 20489);
	}

	public SceneCommentList getList() {
		return mList;
	}

	public void setPn(int pn) {
		this.mPn = pn;
	}

	public void setRn(int rn) {
		this.mRn = rn;
	}

	public int getPN() {
		return this.mPn;
	}

	public int getRN() {
		return this.mRn;
	}

	public void setmType(String type) {
		this.mType = type;
	}

	public void setmPoiSource(String mPoiSource) {
		this.mPoiSource = mPoiSource;
	}
}
