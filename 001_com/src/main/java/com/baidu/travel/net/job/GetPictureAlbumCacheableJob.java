/*
 * Fetches one album by ptid with a GET and parses it with Gson into GetPictureAlbumResponse.
 * Before parsing, onHttpRequest rewrites an empty "remark" array as an empty object. The
 * constructor reads the offline cache into mCache. onHttpResponse compares fresh data with that
 * cache through PictureAlbum.isTheSame, and when they match, shouldClearBeforeSave starts
 * returning false. onCacheResponse parses cached text the same way but skips the rewrite.
 */
package com.baidu.travel.net.job;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.net.AbstractCacheableHttpTask;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPictureAlbumResponse;
import com.baidu.travel.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class GetPictureAlbumCacheableJob extends AbstractCacheableHttpTask<GetPictureAlbumResponse> {

    private static final String TAG = "GetPictureAlbumCacheableJob";
    
    private boolean mShouldCache = true;
    private String mPtid;
    private GetPictureAlbumResponse mCache;
    
    public GetPictureAlbumCacheableJob(String ptid) {
        this.mPtid = ptid;
        // The cache is read once at construction, so getPACache can return it before any request;
        // it may be null.
        mCache = getOfflineCache();
    }
    
    public GetPictureAlbumResponse getPACache(){
        return mCache;
    }

    @Override
    protected Object onHttpRequest() {
        String url = RequestHelper.getUrl(RequestHelper.getUrl(84), -1, new String[] {
                "ptid",
                "apiv"
            }, new String[] {
                mPtid,
                "v2"
            });
        
        LogUtil.d(TAG, "url = " + url);
        
        String jsonString = NetClient.downloadString(BaiduTravelApp.getContext(), url);
        // 把 "remark": []的情况下修改为{}，此处有可能有空格。
        if(!TextUtils.isEmpty(jsonString)){
            // Whitespace is allowed only around the colon. For example, "remark" : [] becomes
            // "remark":{}, while a non-empty array is left unchanged.
            jsonString = jsonString.replaceAll("\"remark\"\\s*:\\s*\\[\\]", "\"remark\":{}");
        }
        return jsonString;
    }

    @Override
    protected GetPictureAlbumResponse onHttpResponse(Object body) {
        String jsonString = (String) body;
        LogUtil.d(TAG, "online response = " + jsonString);
        if(!TextUtils.isEmpty(jsonString)){
            try {
                GetPictureAlbumResponse result = new Gson().fromJson(jsonString, GetPictureAlbumResponse.class);
            
                // 这里如果没有不一致则不缓存。
                if(mCache != null && PictureAlbum.isTheSame(mCache.data, result.data)){
                    // The flag only ever turns from true to false, so one match keeps it false for
                    // the rest of this job's life.
                    mShouldCache = false;
                }
                
                return result;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected GetPictureAlbumResponse onCacheResponse(Object body) {
        // Null or empty cached text gives null, as does any Gson parse failure.
        String jsonString = (String) body;
        LogUtil.d(TAG, "cache response = " + jsonString);
        if(!TextUtils.isEmpty(jsonString)){
            try {
                GetPictureAlbumResponse result = new Gson().fromJson(jsonString, GetPictureAlbumResponse.class);
                
                return result;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onHttpError() {
    }
    
    @Override
    protected boolean shouldClearBeforeSave() {
        return mShouldCache;
    }

    @Override
    protected String getCacheId() {
        return RequestHelper.getUrl(84) + "_v2" + "_" + mPtid;
    }

    @Override
    protected String getPageId() {
        // This id is the same for every album; only getCacheId tells albums apart.
        return RequestHelper.getUrl(84);
    }

}
