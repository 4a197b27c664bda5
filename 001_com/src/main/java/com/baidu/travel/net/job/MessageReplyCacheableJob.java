/*
 * Requests one page of message replies and parses it into a MessageReplyListResponse through the
 * cacheable HTTP task hooks. The request URL comes from RequestHelper.getUrl with id 14 and
 * carries only pn, rn and apiv=v2. The activity id and BDUSS value never reach the request and
 * serve only to build the cache id. Cached content is parsed by the same parser as fresh
 * responses.
 */
package com.baidu.travel.net.job;

import android.content.Context;

import com.baidu.travel.net.AbstractCacheableHttpTask;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.MessageReplyListResponse;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MessageReplyCacheableJob extends AbstractCacheableHttpTask<MessageReplyListResponse> {

    private Context mContext;
    private int mPn;
    private int mRn;
    private String mActivityId;
    private boolean mShouldCache;
    private boolean mShouldClearBeforeSave;
    private String mBDUSS;
    
    public MessageReplyCacheableJob(Context context, String activityId,
            int pn, int rn, boolean shouldCache, boolean shouldClearBeforeSave, String bduss) {
        mContext = context;
        mPn = pn;
        mRn = rn;
        mActivityId = activityId;
        mShouldCache = shouldCache;
        mShouldClearBeforeSave = shouldClearBeforeSave;
        mBDUSS = bduss;
    }

    @Override
    protected MessageReplyListResponse onCacheResponse(Object result) {
        return onHttpResponse(result);
    }

    @Override
    protected void onCacheError() {

    }

    private String getUrl() {
        ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        paramList.add(new BasicNameValuePair("pn", String.valueOf(mPn)));
        paramList.add(new BasicNameValuePair("rn", String.valueOf(mRn)));
        paramList.add(new BasicNameValuePair("apiv", "v2"));
        // The same 14 is embedded in the cache id built by getCacheId.
        return RequestHelper.getUrl(14, paramList);
    }

    @Override
    protected String getCacheId() {
        // This is string concatenation, not addition: activityId "a7" with bduss "k" gives
        // "a714k", and a null part appears as "null".
        return mActivityId + 14 + mBDUSS;
    }

	@Override
	protected boolean shouldCache() {
		return mShouldCache;
	}

	@Override
	protected boolean shouldClearBeforeSave() {
		return mShouldClearBeforeSave;
	}

	@Override
	protected Object onHttpRequest() {
        return NetClient.downloadString(mContext, getUrl());
	}

	@Override
	protected MessageReplyListResponse onHttpResponse(Object result) {
		return MessageReplyListResponse.parseMessageReplyListResponse(result);
	}

	@Override
	protected void onHttpError() {
		
	}

	@Override
	protected String getPageId() {
		// Both paging values form the page id, e.g. pn=2, rn=10 gives "pn=2&rn=10".
		return "pn=" + mPn + "&rn=" + mRn;
	}
}
