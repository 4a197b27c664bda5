/*
 * Loads ticket information for a sid from endpoint 5 in one of two modes chosen by mod. In "abs"
 * mode it keeps only a price string and opening hours. Any other mod builds a list of ticket
 * types, each holding child offers read from its "ota" array. canOfflinePackage returns true only
 * in "abs" mode. getParentId returns the parent id given to the constructor. mod must be non-null,
 * because several methods call equals on it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TicketOrder;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketOrderData extends LvyouData {

    private static final long serialVersionUID = -2146866369521426299L;

    private String mSid;
    private String mParentId = null;
    private String mMod;
    private List<TicketOrder> mList;
    private String mPrice;
    private String mTime;

    public TicketOrderData(Context context, String sid, String mod, String parentId) {
        super(context);

        mSid = sid;
        mMod = mod;
        mParentId = parentId;
    }

    public List<TicketOrder> getmList() {
        return mList;
    }

    public String getmPrice() {
        return mPrice;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmSid() {
        return mSid;
    }

    public void setmSid(String sid) {
        this.mSid = sid;
    }

    public String getmMod() {
        return mMod;
    }

    public void setmMod(String mod) {
        this.mMod = mod;
    }

    @Override
    boolean canOfflinePackage() {
        // Uses the same "abs" test as DataDownloaded, so only the summary mode answers true.
        return mMod.equals("abs");
    }

    @Override
    String getParentId() {
        return mParentId;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("mod", mMod);
        params.put("apiv", "v1");
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject dataJSon = task.getObject();
        if (dataJSon != null) {
            // Success is reported after either parser runs, whatever fields it actually found. The
            // two modes fill different fields, so getmList stays null in "abs" mode and price and
            // time stay null otherwise.
            if (mMod.equals("abs")) {
                parseAbsData(dataJSon);
            } else {
                parseTicketOrderData(dataJSon);
            }
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

    public void parseAbsData(JSONObject json) {
        if (json != null) {
            // Expects "info" to be an object whose price and opening_hours are JSON strings,
            // because the values returned by opt are cast directly.
            JSONObject object = (JSONObject) json.opt("info");
            mPrice =  (String) object.opt("price");
            mTime = (String) object.opt("opening_hours");
        }
    }

    public List<TicketOrder> parseTicketOrderData(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("list");
            // A new list is made on each call, replacing the previous result instead of appending
            // to it.
            mList = new ArrayList<TicketOrder>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String name = object.optString("title");
                int price = object.optInt("price");
                int lowerPrice = object.optInt("lower_price");
                // The parent holds the ticket title, price and lower_price. The children are
                // booking offers with a site name, price, policy, pay mode and booking URL.
                TicketOrder parentTicketOrder = new TicketOrder(name, price, lowerPrice);
                JSONArray subArray = object.optJSONArray("ota");
                List<TicketOrder> list = new ArrayList<TicketOrder>();
                // The null check sits in the loop condition, so a ticket without an "ota" array
                // gets an empty child list rather than none.
                for (int j = 0; subArray != null && j < subArray.length(); j++) {
                    JSONObject subObject = subArray.optJSONObject(j);
                    String subName = subObject.optString("ota_name");
                    int subPrice = subObject.optInt("price");
                    String policyName = subObject.optString("policy_name");
                    String pay_mode = subObject.optString("pay_mode");
                    String url = subObject.optString("book_url");
                    TicketOrder childTicketOrder = new TicketOrder(subName, subPrice, policyName, pay_mode, url);
                    list.add(childTicketOrder);
                }
                parentTicketOrder.setChildlist(list);
                mList.add(parentTicketOrder);
            }
        }

        // When json is null, this returns the earlier list unchanged, or null if nothing has been
        // parsed yet.
        return mList;
    }
}
