/*
 * Fetches a list of scenic spots around a given position and turns the JSON reply into
 * SceneMaybeGone objects. Callers set longitude and latitude first, then the request flow uses
 * getUrl and getParams to build the request and DataDownloaded to read the reply. Parsed items go
 * into mList, which getmList hands out by reference, so a caller holding it sees the list change
 * when a later download refills it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SceneMaybeGone;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMaybeGoneData extends LvyouData {
    private static final long serialVersionUID = 2978671106165450776L;
    private ArrayList<SceneMaybeGone> mList = new ArrayList<SceneMaybeGone>();
    private double mLongitude;
    private double mLatitude;

    public UserMaybeGoneData(Context c) {
        super(c);
    }

    public ArrayList<SceneMaybeGone> getmList() {
        return mList;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(78);
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        // "%6f" keeps six decimal places with a minimum width of six, so a longitude of 116.4 is
        // sent as "116.400000"; a coordinate never set goes out as "0.000000".
        drp.put("x", String.format("%6f", mLongitude));
        drp.put("y", String.format("%6f", mLatitude));

        return drp;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        if (rt != null) {
            JSONObject root = rt.getObject();
            try {
                if (root != null) {
                    // Clearing happens only when the reply has a root object; a null root leaves
                    // the previous results in place and is still reported as success.
                    mList.clear();
                    final JSONArray list = root.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        final int length = list.length();
                        for (int index = 0; index < length; index++) {
                            // An element that is not a JSON object makes this cast throw, which
                            // the catch below turns into the network-error status, leaving any
                            // items already added in mList.
                            final JSONObject obj = (JSONObject) list.opt(index);
                            if (obj != null) {
                                SceneMaybeGone s = new SceneMaybeGone();
                                parse(s, obj);
                                // mList is cleared at the start of each download, so it
                                // holds only the latest results.
                                mList.add(s);
                            }
                        }
                    }
                }
                this.updateStatus(rt, DATA_SUCCESS, 0);
            } catch (Exception e) {
                this.updateStatus(rt, DATA_NET_ERROR, 20489);
            }
        }
    }

    private void parse(SceneMaybeGone sms, JSONObject obj) {
        // Missing keys come back as "" from optString and 0 from optInt; the "city" value is
        // stored as the title.
        sms.setSid(obj.optString("sid"));
        sms.setName(obj.optString("sname"));
        sms.setRemarkCount(obj.optInt("remarkcount"));
        sms.setPicUrl(obj.optString("img_url"));
        sms.setTitle(obj.optString("city"));
        sms.setLayer(obj.optString("scene_layer"));
        sms.en_sname = obj.optString("en_sname");
    }

}
