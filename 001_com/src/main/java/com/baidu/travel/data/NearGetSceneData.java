/*
 * Finds the scene near the user's position, which is set through setLongitude and setLatitude.
 * getParams sends the coordinates with arround 0, and DataDownloaded copies the reply's "location"
 * object into a NearScene with residence and address details. shouldCache and
 * shouldClearBeforeSave return true, and the cache key is built from the URL and arround only, so
 * every position shares one cache entry.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.UserLocation;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class NearGetSceneData extends LvyouData {

    private static final long serialVersionUID = -2925493673869359656L;
    private NearScene mScene;
    private double mLongitude;
    private double mLatitude;

    public NearGetSceneData(Context context) {
        super(context);
    }

    public NearScene getmScene() {
        return mScene;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(0);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // "%6f" sets a minimum width, not a precision, so the default six decimals apply; for
        // example, 116.4 becomes "116.400000".
        params.put("x", String.format("%6f", mLongitude));
        params.put("y", String.format("%6f", mLatitude));

        params.put("arround", String.valueOf(0));
        return params;
    }

    @Override
    protected boolean shouldClearBeforeSave() {
        return true;
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected String getCacheName() {
        return getCacheKey();
    }

    @Override
    protected String getCacheKey() {
        // The coordinates are not part of the key, so every position gets the same key: the URL
        // followed by "?arround=0".
        String url = getUrl() + "?" + "arround=" + 0;
        return url;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null)
            return;
        JSONObject result = task.getObject();
        try {
            if (result != null) {
                JSONObject obj = result.optJSONObject("location");
                // A reply without "location" still produces an empty NearScene and a success
                // status.
                mScene = new NearScene();
                if (obj != null) {
                    mScene.setsId(obj.optString("sid"));
                    mScene.setsName(obj.optString("sname"));
                    mScene.setMapid(obj.optString("mapid"));
                    mScene.setLayer(obj.optString("layer"));
                    mScene.isUserInResidence = obj.optInt("is_in") == 1;
                    mScene.isUserSetResidence = obj.optInt("is_in") == 1;
                    mScene.userResidenceSid = obj.optString("local_sid");
                    mScene.userResicenceSname = obj.optString("local_sname");
                    JSONObject object = obj.optJSONObject("address");
                    if (object != null) {
                        mScene.userLocation = new UserLocation();
                        mScene.userLocation.province = object.optString("province");
                        mScene.userLocation.city = object.optString("city");
                        // Unlike optString, getString throws when the key is missing; the catch
                        // then reports an error even though mScene is already partly filled.
                        mScene.userLocation.district = object.getString("district");
                        mScene.userLocation.street = object.getString("street");
                        mScene.userLocation.street_number = object.getString("street_number");
                    }
                    mScene.flightName = obj.optString("flight_sname");
                }

            }
            updateStatus(task, DATA_SUCCESS, 0);
        } catch (Exception e) {

            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }

}
