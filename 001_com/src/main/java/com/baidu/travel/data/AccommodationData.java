/*
 * Fetches accommodation data for one scene: getParams sends the scene id as "sid" to the url
 * RequestHelper gives for 142. DataDownloaded parses the reply text with
 * Accommodation.AData.fromJson, keeps the result for getData and reports success or the error code
 * 0x5009 through updateStatus. The parent id is not sent; getParentId returns it, and
 * canOfflinePackage answers true.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.Accommodation;
import com.baidu.travel.net.RequestHelper;

public class AccommodationData extends LvyouData {
    private static final long serialVersionUID = -1244098746951246935L;
    private String mSceneId;
    private String mParentId;
    private Accommodation.AData mData;
    public AccommodationData(Context context, String id, String sceneId, boolean detail) {
        super(context);
        mParentId = id;
        mSceneId = sceneId;
    }
    public void setParentId(String id) {
        mParentId = id;
    }
    public void setSceneId(String id) {
        mSceneId = id;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.travel.data.LvyouData#getUrl()
     */
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(142);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.travel.data.LvyouData#getParams()
     */
    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSceneId);
        return params;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.travel.data.LvyouData#DataDownloaded(com.baidu.travel.data.LvyouData.RequestTask)
     */
    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // A null task ends the call with no status update at all.
        if (task == null) {
            return;
        }
        String result = task.getData();
        // A null reply text also leaves the status untouched; only a parsed result or a null parse
        // reaches updateStatus.
        if (result != null) {
            Accommodation.AData data = Accommodation.AData.fromJson(
                    this, result);
            try {
                if (data == null) {
                    updateStatus(task, DATA_NET_ERROR, 0x5009);
                    return; 
                }
            	// mData is replaced only after a non-null parse, so a failed download keeps the
            	// previous data for getData.
            	mData = data;
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 0x5009);
            }
        }
    }
    
    public Accommodation.AData getData() {
        return mData;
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
