/*
 * Loads all photos for one ptid by handing the whole reply body to GalleryAllPhoto.fromJson. A
 * null body or any exception while parsing reports a network error with code 20482 instead of
 * success. The class also declares that it has no offline package.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.GalleryAllPhoto;
import com.baidu.travel.net.RequestHelper;

public class OnlineGalleryData extends LvyouData {

    private static final long serialVersionUID = -743351849860967747L;
    private GalleryAllPhoto mData;
    private String mPtid;

    public OnlineGalleryData(Context context, String ptid) {
        super(context);
        mPtid = ptid;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(76);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("ptid", mPtid);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String content = task.getData();
        if (content != null) {
            try {
                // Success is reported even if fromJson returns null, so getData can still be null
                // afterwards.
                mData = GalleryAllPhoto.fromJson(content);
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                e.printStackTrace();
                updateStatus(task, DATA_NET_ERROR, 20482);
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }

    }

    public GalleryAllPhoto getData() {
        return mData;
    }

    /**
     * Only affects requests built after the call, because getParams reads mPtid at that time.
     */
    public void setPtid(String ptid) {
        mPtid = ptid;
    }
    @Override
    boolean canOfflinePackage() {
        return false;
    }
}
