/*
 * Sends image locations to the server in batches of at most MAX_COUNT and writes the server's
 * result for each image of the batch to ImageSmartProvider. setImageList sets the images and the
 * total, and setIndex picks the batch start. getParams then builds the geo_array string and
 * records the batch in mRequestList, which DataDownloaded uses to update the provider. The start
 * index is never advanced here, so the caller must move it with setIndex between batches. reset
 * clears both lists and the counters.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartContract;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.model.SmartArrangeResult;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SmartArrangeData extends LvyouData {
    private static final int MAX_COUNT = 20;
    private static final long serialVersionUID = -1735409255828244578L;
    private List<IImage> mImageList;
    
    // 当前请求中的照片列表
    private List<IImage> mRequestList;
    /**
     * Index of the first image in the next batch; mTotal is the size of mImageList as given to
     * setImageList.
     */
    private int mStartIndex;
    private int mTotal;
    
    private SmartArrangeResult mData;
    public SmartArrangeData(Context context) {
        super(context);
    }
    public SmartArrangeData(Context context, int type) {
        super(context, type);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(72);
    }
    
    /**
     * Builds an object-style string mapping each image id to "longitude,latitude", e.g.
     * {"12":"116.3,39.9","15":"121.4,31.2"}, for images in [mStartIndex, end). With mTotal 45 and
     * start 40, end is 45 and five images are sent; with start 0, end is 20. When start is not
     * below mTotal it returns "{}" and leaves mRequestList unchanged.
     */
    private String getLocationArray() {
        StringBuilder builder = new StringBuilder("{");
        if (mStartIndex < mTotal) {
            int end = (mStartIndex + MAX_COUNT < mTotal) ? mStartIndex + MAX_COUNT
                    : mTotal;
            if (mRequestList != null) {
                // The request list is reused and emptied so it names only this batch's images.
                mRequestList.clear();
            } else {
                mRequestList = new ArrayList<IImage>();
            }
            
            for (int i = mStartIndex; i < end; ++i) {
                IImage ii = mImageList.get(i);
                builder.append("\"" + ii.getId() + "\"");
                builder.append(":");
                builder.append("\"" + ii.getLongitude() + "," + ii.getLatitude()
                        + "\"");
                // A comma goes between entries but not after the last one.
                if (i < end - 1) {
                    builder.append(",");
                }
                mRequestList.add(ii);
            }
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        String arrayString = getLocationArray();
        params.put("geo_array", arrayString);
        return params;
    }

    @Override
    boolean canOfflinePackage() {
        return false;
    }

    
    private void updateArrangeInfo(SmartArrangeResult result) {
        // Locks on this, the same lock reset uses, so the request list is not cleared while
        // updates are being written.
        synchronized(this) {
            if (result != null && mRequestList != null && mRequestList.size() > 0) {
                for (IImage image : mRequestList) {
                    ImageSmartContract.ImageSmart imageSmart = result.toImageSmart(image);
                    ImageSmartProvider.getInstance().update(imageSmart.toContentValues());
                }
            }
        }
    }
    
    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        if (task != null) {
            String string = task.getData();
            LogUtil.e("test", string);
            mData = SmartArrangeResult.fromJson(string);
            // When the result has no data, the provider is not touched and a network error is
            // reported.
            if (mData.data != null) {
                updateArrangeInfo(mData);
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
    }

    /**
     * mData, mStartIndex and mTotal are reset outside the lock; only the list clearing is
     * synchronized.
     */
    public void reset() {
        mData = null;
        synchronized(this) {
            if (mImageList != null) {
                mImageList.clear();
                mImageList = null;
            }
            if (mRequestList != null) {
                mRequestList.clear();
                mRequestList = null;
            }
        }
        
        mStartIndex = 0;
        mTotal = 0;
    }
    
    public int getIndex() {
        return mStartIndex;
    }
    
    public void setIndex(int index) {
        mStartIndex = index;
    }
    
    public List<IImage> getImageList() {
        return mImageList;
    }
    
    public void setImageList(List<IImage> list) {
        mImageList = list;
        // mTotal is taken once here; later changes to the list's size are not reflected in
        // batching.
        mTotal = mImageList.size();
    }
    
    public List<IImage> getRequestList() {
        return mRequestList;
    }
    
    public SmartArrangeResult getData() {
        return mData;
    }
}
