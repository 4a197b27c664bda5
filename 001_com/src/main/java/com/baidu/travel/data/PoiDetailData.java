/*
 * Fetches the detail of one point of interest by place uid and/or poi id, parses it with
 * Poi.fromJson and keeps the result for getData. Before the result is stored, its picture path and
 * every reviewer's logo path are passed through the inherited getFullPath. The request declares
 * itself offline-packable, grouped under the parent sid that getParentId returns.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.Poi;
import com.baidu.travel.model.Poi.PoiData;
import com.baidu.travel.model.Poi.UserComment;
import com.baidu.travel.net.RequestHelper;

public class PoiDetailData extends LvyouData {

	private static final long serialVersionUID = 6055602942803179025L;
	public static final int TYPE_NONE = -1;
	public static final int TYPE_RESTAURANT = 1;
	public static final int TYPE_HOTEL = 3;
	public static final int TYPE_ENTERTAINMENT = 4;
	private String mPoid;
	private String mParentSid;
	private String mPuid;

	private PoiData mPoiData;

	/**
	 * The argument order differs from the field order: the second argument is the place uid and
	 * the third is the parent sid.
	 */
	public PoiDetailData(Context ctx, String poi_id, String puid, String parentSid) {
		super(ctx);
		mPoid = poi_id;
		mPuid = puid;
		mParentSid = parentSid;
	}
	
	public PoiData getData(){
		return mPoiData;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(65);
	}

	@Override
	String getParentId() {
		return mParentSid;
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		// Each id is sent only when it is non-empty, so with both ids empty only apiv=v2 goes out.
		if (!TextUtils.isEmpty(mPuid)) {
			p.put("place_uid", mPuid);
		}
		if (!TextUtils.isEmpty(mPoid)) {
			p.put("poid", mPoid);
		}
		p.put("apiv", "v2");
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			String data = task.getData();
			// A null body is reported as error 20489.
			if (data != null) {
				try {
					PoiData stuff = Poi.fromJson(data);
					// A parse that yields null counts as the same error as a bad body, and
					// mPoiData keeps its earlier value.
					if (stuff == null) {
						updateStatus(task, DATA_NET_ERROR, 20489);
					} else {
						stuff.pic_url = getFullPath(stuff.pic_url);
						if(stuff.review!=null){
							// Null entries in the review list are skipped instead of rewritten.
							for(UserComment comment:stuff.review){
							    if(comment!=null)
								comment.user_logo = getFullPath(comment.user_logo);
							}
						}
						// The object is stored only after its paths are rewritten, so it already
						// holds the converted paths when success is reported.
						mPoiData = stuff;
						updateStatus(task, DATA_SUCCESS, 0);
					}
				} catch (Exception e) {
					updateStatus(task, DATA_NET_ERROR, 20489);
				}
			} else {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}
}
