package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NearAllRecommend;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Requests a page of nearby recommendations for a scene, optionally near a coordinate and filtered
 * by tag ids, and uses Gson to turn the raw reply text into a NearAllRecommend. Callers set pn,
 * rn, the tags and the tag flag before each request; getParams reads all of them when it builds
 * the request.
 */
public class NearAllRecommendRequestData extends LvyouData {
    private NearAllRecommend mData;
    private String mSid;
    private String mX;
    private String mY;
    private int mPn;
    private int mRn;
    /**
     * One flag sent under both is_tag and has_default.
     */
    private int mIsTag = 0;
    private String[] mTags;
    /**
     * Default page size, set as rn by the constructor.
     */
    public static final int RN = 15;

    public NearAllRecommendRequestData(Context context, String sid, double x, double y) {
        super(context);
        mSid = sid;
        mX = getXY(x);
        mY = getXY(y);
        mRn = RN;
    }

    public void setRn(int rn) {
        mRn = rn;
    }

    public void setPn(int pn) {
        mPn = pn;
    }

    public int getPn() {
        return mPn;
    }

    public NearAllRecommend getData() {
        return mData;
    }

    public void setGetTag(boolean get) {
        mIsTag = get ? 1 : 0;
    }

    public boolean hasRequestTag() {
        return mIsTag == 1;
    }

    /**
     * Copies the list into an array so later changes to the caller's list don't change the
     * request; a null or empty list removes the tag filter.
     */
    public void setTags(ArrayList<String> tagsList) {
        if (tagsList == null || tagsList.size() <= 0) {
            mTags = null;
        } else {
            mTags = new String[tagsList.size()];
            for (int i = 0; i < tagsList.size(); i++) {
                mTags[i] = tagsList.get(i);
            }
        }
    }

    private String getXY(double xy) {
        // Values within 0.001 of zero become an empty string, which getParams leaves out. For
        // example, 116.4 becomes "116.4" and 0.0 becomes "", so a 0.0 coordinate is never sent.
        return Math.abs(xy) > 0.001 ? String.valueOf(xy) : "";
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(135);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        if (!SafeUtils.safeStringEmpty(mX))
            params.put("x", mX);
        if (!SafeUtils.safeStringEmpty(mY))
            params.put("y", mY);
        params.put("pn", String.valueOf(mPn));
        params.put("rn", String.valueOf(mRn));
        if (mTags != null && mTags.length > 0) {
            // All tag ids are sent as one array value under the bracketed key.
            params.put("tag_ids[]", mTags);
        }
        params.put("is_tag", String.valueOf(mIsTag));
        params.put("has_default", String.valueOf(mIsTag));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String raw = task.getData();
        try {
            Gson gson = new Gson();
            // Gson returns null for empty text; that case and any parse exception both end in the
            // error status below.
            NearAllRecommend data = gson.fromJson(raw, NearAllRecommend.class);
            if (data != null) {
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
