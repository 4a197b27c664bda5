/*
 * Requests one page of a scene's picture album by sid and parses the raw response text with
 * ScenePictureAlbumModel.parseModel for getData to return.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ScenePictureAlbumModel;
import com.baidu.travel.net.RequestHelper;

public class ScenePictureAlbumData extends LvyouData {

    private static final long serialVersionUID = 7073448979917840704L;
    private ScenePictureAlbumModel mData;
    private String mSid;
    private int mPn;
    private int mRn;

    public ScenePictureAlbumData(Context aContext, String aSid) {
        super(aContext);
        mSid = aSid;
        // Defaults to page 0 with 15 pictures per page until setPn or setRn change them.
        mPn = 0;
        mRn = 15;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(103);
    }

    @Override
    public DataRequestParam getParams() {
        // Returns null when the sid is null or empty, so no sid, pn or rn is sent; pn and rn go
        // out as strings.
        DataRequestParam param = null;
        if (!TextUtils.isEmpty(mSid)) {
            param = new DataRequestParam();
            param.put("sid", mSid);
            param.put("pn", String.valueOf(mPn));
            param.put("rn", String.valueOf(mRn));
        }
        return param;
    }

    public void setPn(int aPn) {
        mPn = aPn;
    }

    public void setRn(int aRn) {
        mRn = aRn;
    }
    
    public ScenePictureAlbumModel getData() {
        return mData;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void DataDownloaded(RequestTask task) {
        // The task is used without a null check; null response text reports error 20482 and keeps
        // the earlier mData.
        String result = task.getData();
        if (result != null) {
            mData = ScenePictureAlbumModel.parseModel(result);
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }
}
