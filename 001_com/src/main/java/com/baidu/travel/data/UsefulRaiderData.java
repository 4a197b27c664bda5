/*
 * Fetches one article for a station and module and keeps it in mRaiderArticle. The response is
 * parsed by RaiderArticleDetail.ArticleData.prase, then each content item's picture URL is
 * expanded with getFullPath before the new detail replaces the old one. parentId is not sent with
 * the request; it is only returned by getParentId, and canOfflinePackage returns true.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.RaiderArticleDetail;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

/*
 * 干货攻略
 */
public class UsefulRaiderData extends LvyouData {

	private static final long serialVersionUID = 4829932577261585640L;
	private String mSid = null;
	private String mParentId = null;

	private RaiderArticleDetail mRaiderArticle = null;
	private String mMod = null;

	public UsefulRaiderData(Context context, String sid, String parentId,
			String mod) {
		super(context);
		mSid = sid;
		mParentId = parentId;
		mMod = mod;
		// Starts with an empty detail so getData returns non-null before any download.
		mRaiderArticle = new RaiderArticleDetail();
	}

	public RaiderArticleDetail getData() {
		return mRaiderArticle;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(5);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("sid", mSid);
		params.put("mod", mMod);
		params.put("apiv", "v1");
		

		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject obj = task.getObject();

		if (obj != null) {

			RaiderArticleDetail ra = new RaiderArticleDetail();
			ra.data = RaiderArticleDetail.ArticleData.prase(obj);

			if (ra.data != null) {

				if (null != ra.data.content && ra.data.content.length > 0) {
					for (RaiderArticleDetail.ArticleContent artcileCont : ra.data.content) {
						if (null != artcileCont) {
							// Null entries in the content array are skipped rather than rewritten.
							artcileCont.pic_url = getFullPath(artcileCont.pic_url);
						}
					}
				}

				// Assigned only after parsing succeeds, so a failed download keeps the previous
				// article.
				mRaiderArticle = ra;
				updateStatus(task, DATA_SUCCESS, 0);
			} else
				updateStatus(task, DATA_NET_ERROR, 20482);
		} else
			updateStatus(task, DATA_NET_ERROR, 20482);

	}

	@Override
	String getParentId() {
		return mParentId;
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}

}
