/*
 * Reports an event with an fr value taken from the constructor and a url, action and ext set
 * through setters before the request is built. The reply is ignored, because DataDownloaded does
 * nothing.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.StatisticExtModel;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class StatisticsData extends LvyouData {

    private static final long serialVersionUID = 1L;

    /**
     * A ready value that callers can pass to setAction.
     */
    public static final String ACTION_CLICK = "click";

    private String fr;
    private String action;
    private String url;
    private StatisticExtModel ext;

    public StatisticsData(Context context, String fr) {
        super(context);
        this.fr = fr;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(219);
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public StatisticExtModel getExt() {
        return ext;
    }

    public void setExt(StatisticExtModel ext) {
        this.ext = ext;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("fr", fr);
        params.put("type", "NA");
        // url is put even when setUrl was never called, while action and ext are added only when
        // non-null.
        params.put("url", url);
        if (action != null) {
            params.put("action", action);
        }
        
        if (ext != null) {
            // ext is serialized to a JSON string with Gson and sent as one parameter.
            params.put("ext", new Gson().toJson(ext));
        }
        
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {

    }

}
