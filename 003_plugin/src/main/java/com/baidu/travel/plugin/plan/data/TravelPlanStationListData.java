/*
 * Pages through a travel plan's station list. getUrl and getParams build each request from the
 * sid, the type and the pn/rn paging window. DataDownloaded parses the JSON reply with Gson, keeps
 * that page, records the total and moves pn forward by rn, so the next request fetches the
 * following page. isDataEnd compares the total with that offset.
 */
package com.baidu.travel.plugin.plan.data;

import android.content.Context;

import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.plugin.plan.config.WebUrlConfig;
import com.google.gson.Gson;

import java.util.List;

public class TravelPlanStationListData extends LvyouData {

    private static final long serialVersionUID = 4728664721852602384L;
    private String mSid;
    private String mType;
    private List<TravelPlanStationList.TravelPlanStation> mData;
    /**
     * Offset of the next page to request; mRn is the page size.
     */
    private int mPn = 0;
    private int mRn = 15;
    private int mTotal = 0;

    public TravelPlanStationListData(Context context, String sid, String type) {
        super(context);
        this.mSid = sid;
        this.mType = type;
    }

    public List<TravelPlanStationList.TravelPlanStation> getData() {
        return mData;
    }

    public void setData(List<TravelPlanStationList.TravelPlanStation> data) {
        this.mData = data;
    }

    public int getPn() {
        return mPn;
    }

    public void setPn(int pn) {
        this.mPn = pn;
    }

    public int getRn() {
        return mRn;
    }

    public void setRn(int rn) {
        this.mRn = rn;
    }

    @Override
    public String getUrl() {
        return WebUrlConfig.getUrl(218);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSid);
        param.put("pn", String.valueOf(mPn));
        param.put("rn", String.valueOf(mRn));
        param.put("type", mType);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            try {
                String json = task.getData();
                if (json != null) {
                    Gson gson = new Gson();
                    TravelPlanStationList poi = gson.fromJson(json,
                            TravelPlanStationList.class);
                    if (poi == null) {
                        // 20489: unknown data error
                        updateStatus(task, DATA_NET_ERROR,
                                20489);
                        return;
                    }
                    mTotal = poi.total;
                    // Advanced only after a successful parse, so with rn 15 the offset goes from 0
                    // to 15 and the next request starts at item 15.
                    mPn += mRn;
                    mData = poi.list;
                }
                // A null body also reports success but leaves data, total and offset unchanged.
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR,
                        20489);
            }
        }
    }

    public boolean isDataEnd() {
        // With total 20, one page gives pn 15, so false; two pages give pn 30, so true; before any
        // download both are 0, so true.
        return mTotal <= mPn;
    }

}
