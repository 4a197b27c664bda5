/*
 * Loads the details of one activity by its stid and turns the reply's JSON object into an
 * ActivityDetailsItem. getParams sends the stid, DataDownloaded takes the task's parsed object and
 * hands it to parse, and the item is read back through getmActivityDetailsItems. Missing keys fall
 * back to the org.json opt defaults: an empty string, 0 or NaN.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailsData extends LvyouData {

    private String mStid;
    private ActivityDetailsData.ActivityDetailsItem mActivityDetailsItem;
    
    public ActivityDetailsData(Context context, String stid) {
        super(context);
        mStid = stid;
    }
    
    public ActivityDetailsData.ActivityDetailsItem getmActivityDetailsItems() {
        return mActivityDetailsItem;
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(197);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("stid", mStid);
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        if (task != null) {
            JSONObject object = task.getObject();
            if (object != null) {
                try {
                    // The item is assigned only if parse returns; a JSONException is printed and
                    // leaves the earlier item in place.
                    mActivityDetailsItem = parse(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is reported even when parse threw, so a caller may find a null or older
                // item after a successful status.
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                // A reply without a JSON object reports DATA_NET_ERROR with code 0x5002; a null
                // task sets no status.
                updateStatus(task, DATA_NET_ERROR, 0x5002);
            }
        }
    }

    public ActivityDetailsData.ActivityDetailsItem parse(JSONObject json) throws JSONException {
        if (json != null) {
            ActivityDetailsData.ActivityDetailsItem aitem = new ActivityDetailsData.ActivityDetailsItem();
            aitem.stid = json.optString("stid");
            aitem.title = json.optString("title");
            aitem.time = json.optString("time");;
            aitem.dest_sname = json.optString("dest_sname");;
            aitem.address = json.optString("address");;
            aitem.average_price = json.optString("average_price");;
            aitem.descrption = json.optString("descrption");;
            aitem.mapid = json.optInt("mapid");;
            aitem.map_x = json.optDouble("map_x");
            aitem.map_y = json.optDouble("map_y");
            
            // is_favorite and favorite_id stay 0 when the "favorite" object is absent.
            JSONObject fobj = json.optJSONObject("favorite");
            if (fobj != null) {
                aitem.is_favorite = fobj.optInt("is_favorite");
                aitem.favorite_id = fobj.optInt("favorite_id");
            }
            JSONArray jsonArray = json.optJSONArray("pic_url");
            // pic_urls stays null, not an empty list, when the array is missing or empty, so
            // readers must check it for null.
            if (jsonArray != null && jsonArray.length() > 0) {
                aitem.pic_urls = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.getString(i);
                    aitem.pic_urls.add(url);
                }
            }
            return aitem;
        }
        return null;
    }

/**
 * Plain holder filled only by parse; its public fields are set directly, and map_x and map_y are
 * NaN when the reply lacks them.
 */
public static class ActivityDetailsItem {

    public String stid;
    public String title;
    public String time;
    public String dest_sname;
    public String address;
    public String average_price;
    public String descrption;
    public int mapid;
    public double map_x;
    public double map_y;
    public int is_favorite;
    public int favorite_id;
    public ArrayList<String> pic_urls;

}
}
