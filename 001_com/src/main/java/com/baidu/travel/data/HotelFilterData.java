/*
 * Fetches hotel filter options for a region, optionally near a point, and maps the JSON reply onto
 * HotelFilterModel with Gson, storing it in the public mFilter field. The region id and
 * coordinates are fixed by the constructor.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotelFilterModel;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class HotelFilterData extends LvyouData {


    private static final long serialVersionUID = 1L;
    private String sid;
    private double x;
    private double y;
    public HotelFilterModel mFilter;


    public HotelFilterData(Context context,String sid, double x, double y) {
        super(context);
        this.sid = sid;
        this.x = x;
        this.y = y;
    }



    @Override
    public String getUrl() {
        return RequestHelper.getUrl(226);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", sid);
        // Coordinates are sent only when both are non-zero, so a point with either coordinate
        // exactly 0 counts as no location.
        if(x != 0 && y != 0) {
            param.put("x", x);
            param.put("y", y);
        }
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String data = task.getData();
        // A missing body or a Gson exception reports DATA_NET_ERROR, and mFilter then keeps its
        // earlier value.
        if(data != null) {
            try{
                Gson gson = new Gson();
                mFilter = gson.fromJson(data, HotelFilterModel.class);
                updateStatus(task, DATA_SUCCESS, 0);
            }catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 20482);
                e.printStackTrace();
                
            }
        }else{
            updateStatus(task, DATA_NET_ERROR, 20482);
        }

    }


}
