/*
 * Requests shopping information for a scene sid and maps the whole reply body onto SceneShopping
 * with Gson. After parsing, every goods and business picture URL is passed through getFullPath.
 * The data can be packaged offline under the parent id given at construction.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.SceneShopping;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class ShoppingData extends LvyouData {

    private static final long serialVersionUID = -5274408279019032211L;
    private String mSid;
    private String mParentId;
    
    private int mPn;
    private int mRn;
    
    private SceneShopping mData;
    
    public ShoppingData(Context context, String sid, String parentId) {
        super(context);
        mSid = sid;
        mParentId = parentId;
        
        mPn = 0;
        mRn = 15;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(155);
    }

    @Override
    public DataRequestParam getParams() {
        // Returns null rather than an empty parameter object when the sid is null or empty.
        DataRequestParam params = null;
        if(!TextUtils.isEmpty(mSid)) {
            params = new DataRequestParam();
            params.put("sid", mSid);
        }
        return params;
    }
    public void setPn(int pn)
    {
        mPn = pn;
    }
    public void setRn(int rn)
    {
        mRn = rn;
    }
    
    public SceneShopping getData()
    {
    	return mData;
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
        // A null body reports a network error with the same code as a parse failure.
        String response = task.getData();
        if (response != null) {
            try {
                Gson gson = new Gson();
                // Any exception while parsing or rewriting URLs, including a null result from
                // fromJson that is then dereferenced, is caught and reported as a network error.
                mData = gson.fromJson(response, SceneShopping.class);

                if (mData.goods != null) {
                    for (final SceneShopping.Good good : mData.goods) {
                         good.pic_url = getFullPath(good.pic_url);
                    }
                }
                if (mData.business != null) {
                    for (final SceneShopping.BusinessPlace biz : mData.business) {
                        biz.pic_url = getFullPath(biz.pic_url);
                    }
                }
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 20482);
                e.printStackTrace();
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

}
