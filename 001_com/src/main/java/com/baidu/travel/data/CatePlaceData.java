/*
 * Loads the dining places of a scene: getParams asks the "dining" module's "place" sub module for
 * the sid. DataDownloaded reads the reply as a JSON array and copies each entry's desc, key and
 * full picture path into a new SceneCate's place array. canOfflinePackage answers true, and
 * getParentId returns the id from the constructor.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.SceneCate;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatePlaceData extends LvyouData {

    private static final long serialVersionUID = -837398917681514843L;
    private SceneCate mCate;
    private String mParentId;
    private String mSid;
    
    public CatePlaceData(Context context, String sid, String id) {
        super(context);
        mParentId = id;
        mSid = sid;
    }
    
    @Override
    public String getUrl() {
        return null;
    }

    public SceneCate getCateData() {
        return mCate;
    }

    @Override
    public DataRequestParam getParams() {
    	if (!TextUtils.isEmpty(mSid)) {
    		DataRequestParam param = new DataRequestParam();
    		param.put("sid", mSid);
    		param.put("mod", "dining");
    		param.put("sub_mod", "place");
    		return param;
		}
    	return null;
    }

    
    @Override
    boolean canOfflinePackage() {
        return true;
    }

    @Override
    String getParentId() {
        return mParentId;
    }

	@Override
	public void DataDownloaded(LvyouData.RequestTask task) {
		JSONArray data = task.getArray();
    	// A length of 0 or less ends in DATA_NET_ERROR with code 0x5002.
    	int len = JsonHelper.getLength(data);
    	if(len >0){
	    	// A new SceneCate is made on each successful download, so only place is filled and
	    	// earlier data is dropped.
	    	mCate = new SceneCate();
	    	// The array is sized to len and filled in reply order; three entries fill place[0] to
	    	// place[2].
	    	mCate.place = new SceneCate.Assemble[len];
	    	
	    	for(int i=0;i<len;i++){
	    		JSONObject object = JsonHelper.getJsonObjectAt(data, i);
	    		mCate.place[i] = new SceneCate.Assemble();
	    		mCate.place[i].desc = JsonHelper.getString(object, "desc");
	    		mCate.place[i].key = JsonHelper.getString(object, "key");
	    		// The picture path goes through getFullPath before it is stored, like the pictures
	    		// of the other scene data.
	    		mCate.place[i].pic_url = getFullPath(JsonHelper.getString(object, "pic_url"));
	    	}//insert place end
	    	updateStatus(task, DATA_SUCCESS, 0);
    	}else {
    		updateStatus(task, DATA_NET_ERROR, 0x5002);
    	}
	}

}
