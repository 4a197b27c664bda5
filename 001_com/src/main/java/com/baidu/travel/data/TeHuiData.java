/*
 * Requests a paged, sortable list for a place sid from endpoint 196, optionally narrowed by
 * coordinates, and parses the JSON with Gson into WrapTehuiVo. Page size defaults to 15 and sort
 * type to "default". The page number starts at 0 and only changes through setPn, so callers move
 * between pages themselves before each request.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.WrapTehuiVo;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

public class TeHuiData extends LvyouData {

    private static final String TAG = "TeHuiData";

    private String mSid;
    private int mRn;
    private int mPn;
    private String mX;
    private String mY;

    private WrapTehuiVo mData;

    private String mSortType = "default";

    public static final int RN = 15;

    public TeHuiData(Context context, String sid, double x, double y) {
        super(context);
        mSid = sid;
        mX = getXY(x);
        mY = getXY(y);
        mRn = RN;
    }

    /**
     * Coordinates within 0.001 of zero count as unknown. For example, 0.0 gives "" and getParams
     * then omits the value, while 116.4 gives "116.4".
     */
    private String getXY(double d) {
        if (Math.abs(d) > 0.001) {
            return String.valueOf(d);
        }
        return "";
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(196);
    }

    public String getSortType() {
        return mSortType;
    }

    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }

    public WrapTehuiVo getData() {
        return mData;
    }

    public void setData(WrapTehuiVo data) {
        this.mData = data;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        if (!SafeUtils.safeStringEmpty(mX)) {
            params.put("x", mX);
        }
        if (!SafeUtils.safeStringEmpty(mY)) {
            params.put("y", mY);
        }
        // pn and rn are sent as strings, unlike the numeric values other requests in this package
        // use.
        params.put("pn", String.valueOf(mPn));
        params.put("rn", String.valueOf(mRn));
        params.put("sort_type", mSortType);
        return params;
    }

    public int getPn() {
        return mPn;
    }

    public void setPn(int pn) {
        this.mPn = pn;
    }

    public void setRn(int rn) {
        this.mRn = rn;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String string = task.getData();
        Gson gson = new Gson();
        // A Gson exception or a null result keeps the previous mData and falls through to error
        // 20489. Only a non-null result replaces mData.
        try {
            WrapTehuiVo data = gson.fromJson(string, WrapTehuiVo.class);
            if (data != null) {
                this.mData = data;
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }

}
