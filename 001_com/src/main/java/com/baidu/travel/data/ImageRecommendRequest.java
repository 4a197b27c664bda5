/*
 * Requests the recommenders of a photo from a fixed path under the API host, parses the answer
 * with Gson and keeps it in mData. The offset is always 0, so only the first page is fetched.
 * setPageSize takes effect only if it is called before the request is sent.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ImageRecommendList;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

/**
 * The people who recommended a photo (xid, of the given type): one page of at most pageSize,
 * as an ImageRecommendList.
 */
public class ImageRecommendRequest extends LvyouData {
    private static final long serialVersionUID = 1L;

    private static final String PATH = "pictravel/app/recommendlist";

    private final String mXid;
    private final String mType;
    private int mPageSize = 20;
    private ImageRecommendList mData;

    public ImageRecommendRequest(Context context, String xid, String type) {
        super(context);
        mXid = xid;
        mType = type;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public ImageRecommendList getData() {
        return mData;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getHostAddress() + PATH;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("xid", mXid);
        params.put("type", mType);
        // pn is fixed at "0". The page size goes out as a string in rn and is 20 unless it has
        // been changed.
        params.put("pn", "0");
        params.put("rn", String.valueOf(mPageSize));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        try {
            ImageRecommendList data = new Gson().fromJson(task.getData(), ImageRecommendList.class);
            // An answer that parses but has no recommends counts as a failure, just like a parse
            // exception. mData then keeps its previous value.
            if (data != null && data.recommends != null) {
                mData = data;
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }
}
