/*
 * Loads the food data of a scene in one of two modes chosen by isRec: the recommended mode asks
 * the url for 141 with only the sid, and the plain mode asks the url for 5 for the v1 "dining"
 * module with pn and rn paging. DataDownloaded maps the reply with Gson onto SceneCate, turns each
 * food and store picture url and each recommender's avatar into full paths with getFullPath, and
 * attaches expert info parsed from the reply object. getParentId returns the constructor's id, and
 * canOfflinePackage answers true.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ExpertInfo;
import com.baidu.travel.model.SceneCate;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class CateData extends LvyouData {

    private static final long serialVersionUID = -5274408279019032211L;
    private SceneCate mCate;
    private String mSid;
	/**
	 * Stays false when the three-argument constructor is used, so that path always takes the plain
	 * dining request.
	 */
	private boolean isRec;
    
    private int mPn;
    private int mRn;
    private String mParentId;
    public CateData(Context context, String sid, String id, boolean isRec) {
        super(context);
        mSid = sid;
        mParentId = id;
        mPn = 0;
        mRn = 15;
        this.isRec = isRec;
    }
    
    public CateData(Context context, String sid, String id) {
        super(context);
        mSid = sid;
        mParentId = id;
        mPn = 0;
        mRn = 15;
    }   
    
    @Override
    public String getUrl() {
    	return isRec ? RequestHelper.getUrl(141) : RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
    	// A null or empty sid yields null params instead of a request without sid.
    	if (!TextUtils.isEmpty(mSid)) {
    		DataRequestParam params = new DataRequestParam();
    		params.put("sid", mSid);
    		if(!isRec){
    			params.put("mod", "dining");
        		params.put("apiv", "v1");
	    		// pn and rn are sent as strings; they start at 0 and 15 and change only through
	    		// the setters.
	    		params.put("pn", String.valueOf(mPn));
	    		params.put("rn", String.valueOf(mRn));
    		}
    		return params;
		}
        return null;
    }

	public void setPn(int mPn) {
		this.mPn = mPn;
	}

	public void setRn(int mRn) {
		this.mRn = mRn;
	}

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
    	String data = task.getData();
        if (data != null) {
            try {
                mCate = new Gson().fromJson(data, SceneCate.class);
                // A missing food list skips the path rewriting; a null mCate, as Gson gives for an
                // empty reply, throws here and ends in the catch with 0x5002.
                if (mCate.food != null) {
                	for(SceneCate.Snack snack : mCate.food){
                		snack.pic_url =getFullPath(snack.pic_url);
                		if (snack.stores != null) {
                			for (SceneCate.CatePoi poi : snack.stores) {
                				poi.pic_url = getFullPath(poi.pic_url);
                			}
                		}
                		if (snack.rec_user != null) {
                			snack.rec_user.avatar_pic =getFullPath(snack.rec_user.avatar_pic);
                		}
                	}
                }
                // The expert info is read from the task's JSON object rather than from the Gson
                // result.
                mCate.daren_rec = ExpertInfo.loadExpertInfo(this, task.getObject());
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 0x5002);
                e.printStackTrace();
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 0x5002);
        }
    }
    
    public SceneCate getCateData() {
        return mCate;
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }

    @Override
    String getParentId() {
        return mParentId;
    }

}
