/*
 * Fetches weather for one place, keyed by sid, and parses the reply into a WeatherInfo kept in the
 * public weatherInfo field. DataDownloaded hands the raw reply text to WeatherInfo.loadSelf, which
 * copies each known key into a string field. A null task or a Gson syntax exception leads to the
 * error status; otherwise success is reported.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气信息
 * 
 */
public class WeatherData extends LvyouData {
    private String sid;
    public WeatherInfo weatherInfo;

    public WeatherData(Context c, String sid) {
        super(c);
        this.sid = sid;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(245);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        drp.put("sid", sid);
        return drp;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        if (rt != null) {
            try {
                // loadSelf catches JSON errors itself and returns null, so a malformed reply still
                // reports success with weatherInfo null; readers must check for null.
                weatherInfo = WeatherInfo.loadSelf(rt.getData());
                this.updateStatus(rt, DATA_SUCCESS, 0);
            } catch (JsonSyntaxException e) {
                this.updateStatus(rt, DATA_NET_ERROR, 20489);
                e.printStackTrace();
            }
        } else {
            this.updateStatus(rt, DATA_NET_ERROR, 20489);
        }
    }

    /**
     * All values, temperatures included, are kept as text exactly as the reply gives them.
     */
    public static class WeatherInfo {
        public String weatherText;
        public String weatherIcon;
        public String temp;
        public String temp_day;
        public String lowTemp;
        public String highTemp;
        public String sid;
        public String surl;
        public String sname;
        public String mobileLink;
        public String link;

        public static WeatherInfo loadSelf(String src){
            // Stays null when the text cannot be parsed as a JSON object, and that null is what
            // the caller receives.
            WeatherInfo weather = null;
            try {
                final JSONObject object = new JSONObject(src);
                weather = new WeatherInfo();
                // Missing keys become "" through optString, so a parsed object has no null fields.
                weather.weatherText = object.optString("weatherText");
                weather.weatherIcon = object.optString("weatherIcon");
                weather.temp = object.optString("temp");
                weather.temp_day = object.optString("temp_day");
                weather.lowTemp = object.optString("lowTemp");
                weather.highTemp = object.optString("highTemp");
                weather.sid = object.optString("sid");
                weather.surl = object.optString("surl");
                weather.sname = object.optString("sname");
                weather.mobileLink = object.optString("mobileLink");
                weather.link = object.optString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return weather;
        }
    }
}
