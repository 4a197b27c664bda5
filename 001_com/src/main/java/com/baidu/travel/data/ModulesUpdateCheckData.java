/*
 * Requests module version data with no parameters. It takes the entry under the running app's
 * version name from the reply's "app_version" object and passes that entry's JSON text to
 * HostInfo.parse. The result is stored in the public hostInfo field, which callers read after a
 * success status.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.util.Log;

import com.baidu.dynamicload.model.HostInfo;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;

import org.json.JSONObject;

public class ModulesUpdateCheckData extends LvyouData {
    public HostInfo hostInfo;

    public ModulesUpdateCheckData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(239);
    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null || task.getObject() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        JSONObject result = task.getObject();
        Log.e("ModulesUpdateCheckData", result.toString());
        try {
            // If "app_version" or the version key is missing, optJSONObject returns null and the
            // next call throws; the catch reports this as an error.
            hostInfo = HostInfo.parse(
                result.optJSONObject("app_version").optJSONObject(DeviceInfo.getVersionName())
                    .toString());
            updateStatus(task, DATA_SUCCESS, 0);
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }

}
