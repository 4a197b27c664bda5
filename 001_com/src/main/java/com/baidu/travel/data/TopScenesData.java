/*
 * Pages through the scene list for one sid, optionally filtered by tags, sort, plan id and
 * position. loadData(false) resets paging before requestData builds the query from getParams. Each
 * successful DataDownloaded advances mPn by the page size, carries the server's nn into the next
 * request and rewrites picture URLs through getFullPath. loadData(true) then fetches the next page
 * from the advanced offset. Only the latest page is held in mSceneList, so each page must be read
 * before the next load.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

public class TopScenesData extends LvyouData {    
    
    private static final long serialVersionUID = 3532094810414167671L;
    private String[] mTags = null;
    private String mSort = SORT_DEFAULT;
    private TopSceneList mSceneList;
    private String mSid;
    /**
     * Sent only when zero or more: -1 before the first response, 0 after a reset, and afterwards
     * whatever the last page returned.
     */
    private int nn = -1;
    private String apiv = "v2";
    private String pl_id;
    
    private boolean mCanOfflinePakage = false;
    private double mX = 0.0;
    private double mY = 0.0;
    
    private int mPn = 0;
    private int mRn = 15;
    private static final int RN = 15;
    
    public static final String SORT_DEFAULT = "default";
    
    public TopScenesData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper
                .getUrl(128);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        if (mTags != null) {
            params.put("tag[]", mTags);
        }
        if (mSort != null) {
            params.put("sort", mSort);
        }
        params.put("pn", Integer.toString(mPn));
        params.put("rn", Integer.toString(mRn));

        double lat = 0.0;
        double lon = 0.0;
        
        // Coordinates set through setXY take priority; only when both are effectively zero is the
        // device location from LocationUtil converted and sent, and if that is zero too, no
        // position is sent.
        if (Math.abs(mX) > 0.0000001 || Math.abs(mY) > 0.0000001) {
            params.put("x", mX);
            params.put("y", mY);
        } else {
            lat = LocationUtil.getInstance().getLatitude();
            lon = LocationUtil.getInstance().getLongitude();
            if (Math.abs(lat) > 0.0000001 || Math.abs(lon) > 0.0000001) {
                params.put("x", LocationUtil.getX(lat, lon));
                params.put("y", LocationUtil.getY(lat, lon));
            }
        }
        
        if (nn >= 0) {
            params.put("nn", nn);
        }
        params.put("apiv", apiv);
        if (!TextUtils.isEmpty(pl_id)) {
            params.put("pl_id", pl_id);
        }
        
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jsonObj = task.getObject();
        if (null!= jsonObj) {
            mSceneList = TopSceneList.loadSceneList(jsonObj);
            
            if (null!= mSceneList) {
                // With the default page size of 15 the offset goes 0, 15, 30, whatever number of
                // items actually came back.
                mPn += mRn;
                nn = mSceneList.nn;
                
                if (mSceneList.mTopSceneList != null) {
                    for (TopSceneList.SceneItem item : mSceneList.mTopSceneList) {
                        if (item != null) {
                        	if (!SafeUtils.safeStringEmpty(item.pic_url)) {
                        		item.pic_url = getFullPath(item.pic_url);
                        	}
                            if (item.remark != null) {
                            	if (!SafeUtils.safeStringEmpty(item.remark.avatar_pic)) {
                            		item.remark.avatar_pic = getFullPath(item.remark.avatar_pic);
                            	}
                            }
                        }
                    }
                }
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        
        // A failure leaves mPn and nn unchanged, so loadData(true) asks for the same page again.
        updateStatus(task, DATA_NET_ERROR, 0);
    }

    public void setSid(String sid) {
        mSid = sid;
    }
    
    public void setSort(String sort) {
        mSort = sort;
    }
    
    public void setTags(String[] tags) {
        mTags = tags;
    }
    
    public void setPlanId(String plId) {
        pl_id = plId;
    }
    
    public void setXY(double x, double y) {
    	mX = x;
    	mY = y;
    }
    
    public TopSceneList getSceneList() {
        return mSceneList;
    }
    
    public void setCanOfflinePakage(boolean canOff) {
        mCanOfflinePakage = canOff;
    }
    
    @Override
    boolean canOfflinePackage() {
        return mCanOfflinePakage;
    }
    
    /**
     * A fresh load resets the offset, page size and nn; loading more keeps them as the last
     * successful download left them.
     */
    public void loadData(boolean loadMore) {
		if(!loadMore){
			mPn = 0;
			mRn = RN;
			nn = 0;
		}
    	requestData();
    }
}
