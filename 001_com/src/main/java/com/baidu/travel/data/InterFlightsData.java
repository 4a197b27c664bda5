/*
 * Pages through international flight results for a code, route and start date, parsing each reply
 * into InterFlightDetail. pn works as a running offset, because each parsed reply adds its item
 * count to it. The next request therefore asks for the following items with no bookkeeping by the
 * caller. isDataEnd compares that offset with the total the server reports.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.InterFlightDetail;
import com.baidu.travel.net.RequestHelper;

public class InterFlightsData extends LvyouData {

    private static final long serialVersionUID = -2256529798929407990L;

    private InterFlightDetail interFlightDetail;
    private String code;
    private int pn;
    /**
     * Page size, which stays 15 unless changed.
     */
    private int rn = 15;
    private String start_sid;
    private String end_sid;
    private String start_date;
    /**
     * Server-reported total, refreshed by every parsed reply and 0 until the first one arrives.
     */
    private int total;

    public InterFlightDetail getInterFlightDetail() {
        return interFlightDetail;
    }

    public void setInterFlightDetail(InterFlightDetail interFlightDetail) {
        this.interFlightDetail = interFlightDetail;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public String getStart_sid() {
        return start_sid;
    }

    public void setStart_sid(String start_sid) {
        this.start_sid = start_sid;
    }

    public String getEnd_sid() {
        return end_sid;
    }

    public void setEnd_sid(String end_sid) {
        this.end_sid = end_sid;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public InterFlightsData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(205);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("code", code);
        param.put("start_sid", start_sid);
        param.put("end_sid", end_sid);
        param.put("start_date", start_date);
        param.put("pn", pn);
        param.put("rn", rn);

        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            // A null parse result reports DATA_NET_ERROR and also replaces the previous detail
            // with null.
            interFlightDetail = InterFlightDetail.fromString(task.getData());
            if (interFlightDetail != null) {
                // Example: with pn at 0, a reply of 15 items and a total of 40 moves pn to 15; two
                // more replies of 15 and 10 bring it to 40, and isDataEnd then returns true.
                if(interFlightDetail.getList() != null && interFlightDetail.getList().size() > 0) {
                    pn += interFlightDetail.getList().size();
                }
                // total is taken even from an empty page.
                total = interFlightDetail.getTotal();
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            } else {
                updateStatus(task, DATA_NET_ERROR, 20489);
                return;
            }
        }

        // Reached only for a null task.
        updateStatus(task, DATA_NET_ERROR, 20489);
    }
    
    public boolean isDataEnd(){
        // Before any reply, total and pn are both 0, so this reports the end until the first page
        // arrives.
        if (total > pn) {
            return false;
        } else {
            return true;
        }
    }

}
