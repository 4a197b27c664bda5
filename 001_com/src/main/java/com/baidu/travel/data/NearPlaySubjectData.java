/*
 * Requests one subject page, keyed by stid and a pair of coordinates, and turns the JSON reply
 * into a ResultModel holding the page's header strings and its list of scenes. getUrl and
 * getParams describe the request, and DataDownloaded receives the finished task, parses the reply
 * into mData and reports a status. getData returns null until a download succeeds. The public x
 * and y fields are read only when getParams builds the query, so they have to be set before the
 * request starts.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearPlaySubjectData extends LvyouData {
    public String mStid;
    ResultModel mData;
    
    /**
     * Both default to 0, so a request made without setting them sends "0.0" for each, the Double
     * string form produced by the concatenation in getParams.
     */
    public double x = 0;
    public double y = 0;

    public NearPlaySubjectData(Context context, String mStid) {
        super(context);
        this.mStid = mStid;
    }
    
    public ResultModel getData(){
        return mData;
    }
    
    public String getUrl() {
        return RequestHelper.getUrl(136);
    }
    
    public DataRequestParam getParams() {
        DataRequestParam queryKeys = new DataRequestParam();
        queryKeys.put("stid", mStid);
        queryKeys.put("x", x + "");
        queryKeys.put("y", y + "");
        return queryKeys;
    }
    
    public void DataDownloaded(RequestTask requestTask) {
        JSONObject mJsonObj = requestTask.getObject();
        // No parsed object is treated as a network failure and reported with code 20489; mData
        // keeps whatever an earlier download left in it.
        if (mJsonObj == null) {
            updateStatus(requestTask, DATA_NET_ERROR, 20489);
            return;
        }
        mData = new ResultModel();
        mData.stid = mJsonObj.optString("stid");
        mData.topname = mJsonObj.optString("topname");
        mData.subtitle = mJsonObj.optString("subtitle");
        mData.pic_url = mJsonObj.optString("pic_url");
        mData.description = mJsonObj.optString("description");
        mData.share_content = mJsonObj.optString("share_content");
        mData.share_title = mJsonObj.optString("share_title");
        mData.share_url = mJsonObj.optString("share_url");
        mData.share_pic_url = mJsonObj.optString("share_pic_url");
        
        // When the array is absent, scene_list stays null rather than empty, so readers of the
        // model must check for null before iterating.
        JSONArray jsontList = mJsonObj.optJSONArray("scene_list");
        if (jsontList != null) {
            mData.scene_list = new ArrayList<ResultModel.ListItem>();
            JSONObject jt = null;
            ResultModel.ListItem item;
            for (int i = 0; i < jsontList.length(); i++) {
                jt = jsontList.optJSONObject(i);
                item = new ResultModel.ListItem();
                item.sid = jt.optString("sid");
                item.sname = jt.optString("sname");
                item.enname = jt.optString("enname");
                item.pic_url = jt.optString("pic_url");
                item.parent_sid = jt.optString("parent_sid");
                item.recommend_person = jt.optString("recommend_person");
                item.recommend_word = jt.optString("recommend_word");
                // optInt yields 0 for a missing or non-numeric value, so an absent count or
                // distance cannot be told apart from a real zero.
                item.traffic_dist = jt.optInt("traffic_dist");
                item.traffic_time = jt.optInt("traffic_time");
                item.remark_count = jt.optInt("remark_count");
                item.ticket_count = jt.optInt("ticket_count");
                item.star = jt.optInt("star");
                item.hot = jt.optInt("hot");
                item.recommend = jt.optInt("recommend");
                item.orderonline = jt.optInt("orderonline");
                item.scene_layer = jt.optInt("scene_layer");
                mData.scene_list.add(item);
            }
        }
        
        // Success is reported whether or not a scene list was present in the reply.
        updateStatus(requestTask, DATA_SUCCESS, 0);
    }

    /**
     * Plain holder filled field by field in DataDownloaded; its strings come from optString, so a
     * missing key gives an empty string instead of null.
     */
    public static class ResultModel {
        public String stid;
        public String topname;
        public String subtitle;
        public String pic_url;
        public String description;
        public String share_content;
        public String share_title;
        public String share_url;
        public String share_pic_url;

        public ArrayList<ListItem> scene_list;

        public static class ListItem {
            public String sid;
            public String sname;
            public String enname;
            public String pic_url;
            public String parent_sid;
            public String recommend_person;
            public String recommend_word;
            public int traffic_dist;
            public int traffic_time;
            public int remark_count;
            public int ticket_count;
            public int star;
            public int hot;
            public int recommend;
            public int orderonline;
            public int scene_layer;
        }
    }

}
