/*
 * Fetches a list of other apps and turns each object in the reply's "items" array into a MoreApps
 * entry. The entry whose name matches this app's own name, read from a string resource in the
 * constructor, is left out. getmList returns the filtered list once DataDownloaded reports
 * success.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.MoreApps;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsData extends LvyouData {

    private static final long serialVersionUID = -2313541695855916520L;
    /**
     * Null until a reply has a non-empty items array; a reply without one keeps the previous list
     * and still reports success.
     */
    private List<MoreApps> mList;
    private String appName;

    public List<MoreApps> getmList() {
        return mList;
    }

    public MoreAppsData(Context context) {
        super(context);
        // Read once here; DataDownloaded compares each entry's app_name with it so this app is not
        // listed among the others.
        appName = context.getString(2131689506);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(121);
    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null)
            return;
        JSONObject result = task.getObject();
        try {
            if (result != null) {
                JSONArray array = result.optJSONArray("items");
                if (array != null && array.length() > 0) {
                    mList = new ArrayList<MoreApps>();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {

                        // The cast throws for an element that is not an object, and the catch
                        // reports this as an error.
                        JSONObject obj = (JSONObject) array.opt(i);
                        if (obj != null) {
                            MoreApps apps = new MoreApps();
                            parse(apps, obj);
                            if (!appName.equals(apps.getAppName())) {
                                mList.add(apps);
                            }
                        }
                    }
                }
            }

            updateStatus(task, DATA_SUCCESS, 0);
        } catch (Exception e) {

            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }

    private void parse(MoreApps apps, JSONObject obj) {
        apps.setAppId(obj.optString("app_id"));
        apps.setAppName(obj.optString("app_name"));
        apps.setIconUrl(obj.optString("icon_url"));
        apps.setDownUrl(obj.optString("android"));
    }

}
