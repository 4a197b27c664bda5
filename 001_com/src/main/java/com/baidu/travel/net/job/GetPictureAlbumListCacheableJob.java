/*
 * Requests one page of picture albums and returns it as a parsed GetPictureAlbumListResponse
 * through the hooks of the cacheable HTTP task base class. onHttpRequest builds the query from pn
 * and rn and downloads the body as a string. It adds uid only for one endpoint. onHttpResponse
 * parses that string, and cached content goes through the same parser. The other overrides hand
 * the constructor's cache settings and a pn-based page id to the base class.
 */
package com.baidu.travel.net.job;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.net.AbstractCacheableHttpTask;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GetPictureAlbumListCacheableJob extends AbstractCacheableHttpTask<GetPictureAlbumListResponse> {

    private static final String TAG = GetPictureAlbumListCacheableJob.class.getSimpleName();

    private Context mContext;
    private String mURL;
    private int mPn;
    private int mRn;
    private String mUID;
    private String mCacheID;
    private boolean mShouldCache;
    private boolean mShouldClearBeforeSave;

    /**
     * Stores every argument unchanged: url is the base that the query parameters are appended to,
     * and cacheID is returned as is by getCacheId.
     */
    public GetPictureAlbumListCacheableJob(Context context, String url, String cacheID, 
    		int pn, int rn, String uid, boolean shouldCache, boolean shouldClearBeforeSave) {
        mURL = url;
        mContext = context;
        mPn = pn;
        mRn = rn;
        mUID = uid;
        mCacheID = cacheID;
        mShouldCache = shouldCache;
        mShouldClearBeforeSave = shouldClearBeforeSave;
    }

    @Override
    protected GetPictureAlbumListResponse onCacheResponse(Object result) {
        // Cached raw data is parsed exactly like a network body, so both paths give the same
        // objects, including the min_date rescaling.
        return onHttpResponse(result);
    }

    @Override
    protected void onCacheError() {

    }

    private String getUrl() {
        // Parameters go in the order pn, rn, then uid. For example, pn=2, rn=20, uid "u1" with a
        // url equal to RequestHelper.getUrl(95) gives all three parameters, while any other url
        // drops uid even when it is set.
        ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        paramList.add(new BasicNameValuePair("pn", String.valueOf(mPn)));
        paramList.add(new BasicNameValuePair("rn", String.valueOf(mRn)));
        // The uid parameter only applies to the album-list-by-uid API
        if (!TextUtils.isEmpty(mUID) && RequestHelper.getUrl(95).equals(mURL)) 
    	    paramList.add(new BasicNameValuePair("uid", mUID));
        return RequestHelper.generateUrl(mURL, paramList);
    }

    @Override
    protected String getCacheId() {
        return mCacheID;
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
		String url = getUrl();
		// Returns the raw downloaded string; parsing is left to onHttpResponse.
		return com.baidu.travel.net.NetClient.downloadString(mContext, url);
	}

	@Override
	protected GetPictureAlbumListResponse onHttpResponse(Object result) {
		return GetPictureAlbumListResponse.parseGetPictureAlbumListResponse(result);
	}

	@Override
	protected void onHttpError() {
		
	}

	@Override
	protected String getPageId() {
		// Only pn forms the page id, so pn=3 gives "pn=3" whatever rn is.
		return "pn=" + mPn;
	}
}
