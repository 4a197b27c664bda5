package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.config.Config;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.TimeUtils;

/**
 * Sends a page-view statistics request that combines caller-supplied fields with fixed values and
 * a timestamp. DataDownloaded is empty, so the reply is ignored and no status is updated.
 */
public class StatisticData extends LvyouData {
    
    private String ext_surl;
    private String da_src;
    private String region;
    private boolean ext_ischina;
    private String ext_layer;
    private String lv_src;
    
    public StatisticData(Context context, String ext_surl, String da_src, String region, boolean ext_ischina, String ext_layer, String lv_src) {
        super(context);
        this.ext_surl = ext_surl;
        this.da_src = da_src;
        this.region = region;
        this.ext_ischina = ext_ischina;
        this.ext_layer = ext_layer;
        this.lv_src = lv_src;
    }

    @Override
    public String getUrl() {
        // client_type is added to the URL itself, while every other field goes in the request
        // parameters.
        return RequestHelper.getUrl(249) + "?client_type=7";
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("ext_surl", ext_surl);
        // The boolean is sent as "1" or "0".
        params.put("ext_ischina", ext_ischina ? "1" : "0");
        params.put("ext_layer", ext_layer);
        params.put("ext_device", "android");
        params.put("da_src", da_src);
        params.put("da_act", "pv");
        params.put("lv_src", lv_src);
        params.put("da_thirdpar", "");
        params.put("da_trd", region);
        params.put("da_abtest", "0");
        params.put("lbs_lvyou_pv", "7");
        // region is sent twice, as da_trd and as lbs_lvyou_model.
        params.put("lbs_lvyou_model", region);
        params.put("referrer", "default");
        // The timestamp is the current tick count shifted by Config.TIME_OFFSET.
        params.put("timestamp", String.valueOf(TimeUtils.getNowTicks() + Config.TIME_OFFSET));
        
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {

    }

}
