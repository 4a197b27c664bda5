/*
 * Fetches a JSON config file from the offline-update server and picks out the entry for the
 * running app's version name, exposing its hybrid version and download address as public fields.
 * getUrl builds the address from CordovaOfflineUpdateUtil.serverUrl and sends no parameters.
 * DataDownloaded parses the raw content and reports either success or a network error through
 * updateStatus.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.cordova.utils.CordovaOfflineUpdateUtil;
import com.baidu.travel.util.DeviceInfo;

import org.json.JSONObject;

public class CordovaFileCheckData extends LvyouData{

    /**
     * Absolute download address; a relative "src" gets serverUrl in front, and the field stays
     * null on a fresh instance when the map has no entry for this version.
     */
    public String downloadUrl;
    public String hybridVersion;
    public String name;
    public String version;

    public CordovaFileCheckData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return CordovaOfflineUpdateUtil.serverUrl + "static/hybrid/offline-config.json";
    }

    @Override
    public DataRequestParam getParams() {
        // No query parameters; the config file is fetched as it is.
        return null;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if(task==null) {
            updateStatus(task, DATA_NET_ERROR, 20482);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(task.getOriginalContent());
                if (jsonObject != null) {
                    version = jsonObject.optString("version");
                    name = jsonObject.optString("name");

                    // a missing "map" object ends up in the catch below
                    JSONObject currentVersionObj = jsonObject.optJSONObject("map").optJSONObject(DeviceInfo.getVersionName());
                    // When the map has no key for the current version name, success is still
                    // reported and the version and address fields keep their earlier values.
                    if (currentVersionObj != null) {
                        hybridVersion = currentVersionObj.optString("hybrid_version");
                        downloadUrl  = currentVersionObj.optString("src");
                        if (!downloadUrl.startsWith("http://")) {
                            downloadUrl = CordovaOfflineUpdateUtil.serverUrl + downloadUrl;
                        }
                    }

                    updateStatus(task, DATA_SUCCESS, 0);
                } else {
                    updateStatus(task, DATA_NET_ERROR, 20482);
                }
            } catch(Exception e) {
                e.printStackTrace();
                updateStatus(task, DATA_NET_ERROR, 20482);
            }
        }
    }
}
