/*
 * Requests the local home-page list for a region and optional coordinates, and parses the reply
 * into a HomeLocalListModel with fromJson. Callers set sid, x, y and around before requesting.
 * DataDownloaded reports DATA_NET_ERROR when the task, its body or the parsed model is null, and
 * DATA_SUCCESS otherwise.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HomeLocalListModel;
import com.baidu.travel.net.RequestHelper;

public class HomeLocalData extends LvyouData {

    public HomeLocalData(Context context) {
        super(context);
    }

    private HomeLocalListModel mModel;

    private String mSid;
    private String mX;
    private String mY;
    /**
     * Stays "0" unless setAround is called.
     */
    private String mAround = "0";

    public HomeLocalListModel getModel() {
        return mModel;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(246);
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setX(String x) {
        mX = x;
    }

    public void setY(String y) {
        mY = y;
    }

    public void setAround(String around) {
        mAround = around;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        // All five parameters are put on every request, including any the caller never set.
        param.put("sid", mSid);
        param.put("apiv", "v2");
        param.put("x", mX);
        param.put("y", mY);
        param.put("around", mAround);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null || task.getData() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }

        String data = task.getData();

        mModel = HomeLocalListModel.fromJson(data);
        // After a parse failure mModel is null, so getModel returns null until a later reply
        // succeeds.
        if (mModel == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }

        updateStatus(task, DATA_SUCCESS, 0);

    }

}
