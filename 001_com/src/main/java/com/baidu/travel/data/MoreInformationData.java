/*
 * Loads one tab of detail content for a scene given by sid and turns it into a SceneTabData. The
 * mod value decides the rest. "attention" uses a separate endpoint and sends only sid. "tiket"
 * asks the main endpoint for mod "abs" and turns the reply's info block into price and
 * opening-hours tabs. Any other mod is passed through, and its reply is parsed as a generic tab
 * list with expert info. The static parseAbsData and parseTabData write into whatever SceneTabData
 * they are given. The parent id goes back to LvyouData through getParentId.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ExpertInfo;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.model.Tab;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreInformationData extends LvyouData {

    private static final long serialVersionUID = 4829932577261585640L;
    /**
     * Starts as an empty SceneTabData so getTabData is never null; it is replaced only when a
     * reply has a body.
     */
    private SceneTabData mTab;
    private String mSid = null;
    private String mParentId = null;
    private String mMod = null;

    public MoreInformationData(Context context, String sid, String parentId, String mod) {
        super(context);
        mSid = sid;
        mParentId = parentId;
        mMod = mod;
        mTab = new SceneTabData();
    }

    public SceneTabData getTabData() {
        return mTab;
    }

    @Override
    public String getUrl() {
        if ("attention".equals(mMod)) {
            return RequestHelper.getUrl(149);
        }
        return RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        if ("attention".equals(mMod)) {
            params.put("sid", mSid);
        } else {
            params.put("sid", mSid);
            params.put("apiv", "v1");
            // mMod is dereferenced here, so for any mode other than "attention" it must be
            // non-null.
            if (mMod.equals("tiket")) {
                params.put("mod", "abs");
            } else {
                params.put("mod", mMod);
            }
        }
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {

        JSONObject result = task.getObject();
        if (result != null) {
            SceneTabData data = new SceneTabData();

            // 如果是门票信息，需要parse的内容不同
            if (mMod.equals("tiket")) {
                parseAbsData(result, data, false);
            } else {
                parseTabData(this, result, data);
            }
            // A new object replaces the old one whole, so readers never see a partly filled tab
            // set.
            mTab = data;
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }

    }

    /**
     * isbrief chooses between the ticket view, built from json.info, and a one-tab summary built
     * from json.desc. When the chosen source has no text, tabs is left as it was, and the same
     * absData object is returned.
     */
    public static SceneTabData parseAbsData(JSONObject json, SceneTabData absData, boolean isbrief) {

        if (json != null) {
            if (!isbrief) {
                // 门票信息
                JSONObject info = (JSONObject) json.opt("info");
                if (info != null) {
                    String price = (String) info.opt("price");
                    String hours = (String) info.opt("opening_hours");

                    Tab price_tab = null;
                    if (!TextUtils.isEmpty(price)) {
                        price_tab = new Tab();
                        price_tab.key = "门票信息";
                        price_tab.desc = price;
                    }

                    Tab hours_tab = null;
                    if (!TextUtils.isEmpty(hours)) {
                        hours_tab = new Tab();
                        hours_tab.key = "开放时间";
                        hours_tab.desc = hours;
                    }

                    // The price tab always comes before the hours tab. For example, a reply with
                    // only opening hours gives a one-element array holding the hours tab.
                    if (price_tab != null && hours_tab != null) {
                        Tab[] dataAry = {price_tab, hours_tab};
                        absData.tabs = dataAry;
                    } else if (price_tab != null) {
                        Tab[] dataAry = {price_tab};
                        absData.tabs = dataAry;
                    } else if (hours_tab != null) {
                        Tab[] dataAry = {hours_tab};
                        absData.tabs = dataAry;
                    }
                }
            } else {
                // 摘要信息
                String content = json.optString("desc");
                if (!TextUtils.isEmpty(content)) {
                    Tab bref_tab = new Tab();
                    bref_tab.desc = content;
                    bref_tab.key = "简介";
                    Tab[] arytabs = {bref_tab};
                    absData.tabs = arytabs;
                }
            }
        }

        return absData;
    }

    /**
     * Reads expert info and desc, then sizes tabs to the list length. A null element leaves its
     * slot null: a three-item list with one null gives three slots, one of them null.
     */
    public static void parseTabData(LvyouData data, JSONObject result, SceneTabData tabData) {
        tabData.expert_info = ExpertInfo.loadExpertInfo(data, result);
        tabData.desc = result.optString("desc");
        JSONArray array = result.optJSONArray("list");

        if (array != null && array.length() > 0) {
            tabData.tabs = new Tab[array.length()];
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = (JSONObject) array.opt(i);
                Tab t = new Tab();
                if (obj != null) {
                    Tab.parser(data, t, obj);
                    tabData.tabs[i] = t;
                }
            }
        }
    }
    
	@Override
	String getParentId() {
		return mParentId;
	}

	@Override
	boolean canOfflinePackage() {
		return true;
	}
}
