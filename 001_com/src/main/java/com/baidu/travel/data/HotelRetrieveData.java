/*
 * Searches hotels for a region with paging and optional filters, and parses the reply into desc,
 * total and a list of HotelModel. Callers set the page fields and filters through the setters,
 * then request. getParams sends sid, pn, rn and apiv every time and each other value only when it
 * is present. DataDownloaded reads the JSON object, builds a fresh hotels list and reports
 * DATA_SUCCESS or DATA_NET_ERROR.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotelModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelRetrieveData extends LvyouData {

    private static final long serialVersionUID = -5029565425815835849L;
    /**
     * Search point; both values must be non-zero for either to be sent.
     */
    private double x;
    private double y;
    private String type;
    private String from_data;
    private String end_data;
    private String sort_type;
    private String room;
    private String sort_by;
    private String pl_price_section;
    private String levels;
    private String pl_place_section;
    /**
     * Page index and page size, both sent as they are; each is 0 until set.
     */
    private int pn;
    private int rn;
    private String mapid;
    private String sid;

    /**
     * Reply fields for callers to read after DATA_SUCCESS.
     */
    public String desc;
    public int total;
    public ArrayList<HotelModel> hotels;

    public HotelRetrieveData(Context context, String sid, String mapid) {
        super(context);
        this.sid = sid;
        this.mapid = mapid;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(225);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", sid);
        param.put("pn", pn);
        param.put("rn", rn);
        // SafeUtils.safeStringEmpty gates each optional string, so unset or empty filters are left
        // out of the request.
        if (!SafeUtils.safeStringEmpty(mapid))
            param.put("mapid", mapid);

        // Example: x=116.4 with y=0 sends neither coordinate.
        if (x != 0 && y != 0) {
            param.put("x", x);
            param.put("y", y);
        }
        if (!SafeUtils.safeStringEmpty(type))
            param.put("type", type);
        if (!SafeUtils.safeStringEmpty(from_data))
            param.put("from_data", from_data);
        if (!SafeUtils.safeStringEmpty(end_data))
            param.put("end_data", end_data);
        if (!SafeUtils.safeStringEmpty(sort_type))
            param.put("sort_type", sort_type);
        if (!SafeUtils.safeStringEmpty(room))
            param.put("room", room);
        if (!SafeUtils.safeStringEmpty(sort_by))
            param.put("sort_by", sort_by);
        if (!SafeUtils.safeStringEmpty(pl_price_section))
            param.put("pl_price_section", pl_price_section);
        if (!SafeUtils.safeStringEmpty(levels))
            param.put("levels", levels);
        if (!SafeUtils.safeStringEmpty(pl_place_section))
            param.put("pl_place_section", pl_place_section);
        param.put("apiv", "v2");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {

        // The reply is read as an object holding a nested list object, which in turn holds a list
        // array; any exception while reading it reports DATA_NET_ERROR.
        JSONObject obj = task.getObject();
        if (obj != null)
            try {
                desc = obj.optString("desc");
                JSONObject listObj = obj.optJSONObject("list");

                // hotels is replaced on each reply, so it holds only the current page's entries
                // rather than every page fetched so far.
                hotels = new ArrayList<HotelModel>();
                JSONArray arr = listObj.optJSONArray("list");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        // Each array element is read as a string and passed to HotelModel.parse,
                        // giving one model per element in array order.
                        HotelModel sceneModel = HotelModel.parse(arr.getString(i));
                        hotels.add(sceneModel);
                    }
                    // total is updated only for a non-empty page, so an empty page keeps the
                    // previous count.
                    if (arr.length() > 0) {
                        total = listObj.optInt("total");
                    }
                }

                // Success is reported even when the list array is absent, and hotels is then
                // empty.
                updateStatus(task, DATA_SUCCESS, 0);

            }

            catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 20482);
                e.printStackTrace();
            }
        else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }

    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom_data(String from_data) {
        this.from_data = from_data;
    }

    public void setEnd_data(String end_data) {
        this.end_data = end_data;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }

    public void setPl_price_section(String pl_price_section) {
        this.pl_price_section = pl_price_section;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public void setPl_place_section(String pl_place_section) {
        this.pl_place_section = pl_place_section;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public void setRoom(String room) {
        this.room = room;
    }

}
