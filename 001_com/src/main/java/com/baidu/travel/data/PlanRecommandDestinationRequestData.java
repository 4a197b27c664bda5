/*
 * Loads destination items with no request parameters. DataDownloaded reads two arrays from the
 * reply object, ad_scene first and then scene_list. It decodes each element with Gson into a
 * PicDestinationItem and appends it to one list, so ad entries come before the others.
 * getDestinationList returns that same list, and nothing here clears it, so a second reply on the
 * same instance is appended after the first.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.model.PlanSelectDestination.PicDestinationItem;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanRecommandDestinationRequestData extends LvyouData {

    private List<PicDestinationItem> list = new ArrayList<PlanSelectDestination.PicDestinationItem>();

    public PlanRecommandDestinationRequestData(Context context) {
        super(context);
    }
    public List<PicDestinationItem> getDestinationList(){
        return list;
    }
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(227);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        // A missing request or reply object is a network error with code 20489. A reply object
        // that has neither key still succeeds, and the list stays as it was.
        if (request != null&& request.getObject()!=null) {
            try {
                JSONObject object=request.getObject();
                if (object.has("ad_scene")) {
                    JSONArray jsonArray=object.getJSONArray("ad_scene");
                    if (jsonArray!=null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString turns each element back into JSON text for Gson. A
                            // malformed element throws, and the catch reports code 20489 even
                            // though the items before it were already added.
                            String json=jsonArray.getString(i);
                            PicDestinationItem item=new Gson().fromJson(json, PicDestinationItem.class);
                            // entries from ad_scene are marked as ads
                            item.type = 1;
                            list.add(item);
                        }
                    }
                }
                if (object.has("scene_list")) {
                    JSONArray jsonArray=object.getJSONArray("scene_list");
                    if (jsonArray!=null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String json=jsonArray.getString(i);
                            PicDestinationItem item=new Gson().fromJson(json, PicDestinationItem.class);
                            list.add(item);
                        }
                    }
                }
                updateStatus(request, DATA_SUCCESS, 0);
            } catch (Exception e) {
                e.printStackTrace();
                updateStatus(request,DATA_NET_ERROR,20489);
            }
        }else
            updateStatus(request,DATA_NET_ERROR,20489);

    }

}
