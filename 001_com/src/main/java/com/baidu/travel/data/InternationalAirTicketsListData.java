/*
 * Requests successive pages of international flights for one route and date, parsing each answer
 * with Gson into AirTicketsList. Each successful answer replaces mAirTicketsList and moves pn
 * forward, so sending the same request again fetches the next page. total comes from the latest
 * answer, and isDataEnd compares it with pn.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the international flights from one city to another on a date. pn is an offset
 * advanced by the number of flights received; each page holds the flights of that response only.
 */
public class InternationalAirTicketsListData extends LvyouData {
    private static final long serialVersionUID = 1L;

    /** Path of the flight list under the API host (the detail of one flight is type 205). */
    private static final String PATH = "flight/app/interlist";

    private final String startSid;
    private final String destSid;
    private final String startDate;
    /**
     * Offset of the next page. It starts at 0 and grows by the size of each list received, for
     * example 0, then 15, then 30 when the pages are full.
     */
    private int pn;
    private int rn = 15;
    private int total;
    private List<AirTicketsListItem> mAirTicketsList;

    public InternationalAirTicketsListData(Context context, String startSid, String destSid, String startDate) {
        super(context);
        this.startSid = startSid;
        this.destSid = destSid;
        this.startDate = startDate;
    }

    /** The flights of the last page received. */
    public List<AirTicketsListItem> getmAirTicketsList() {
        return mAirTicketsList;
    }

    /** True once pn reaches the reported total (also before any response). */
    public boolean isDataEnd() {
        return total <= pn;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getHostAddress() + PATH;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("start_sid", startSid);
        param.put("end_sid", destSid);
        param.put("start_date", startDate);
        // pn and rn are put as ints. rn is always 15, since nothing changes it.
        param.put("pn", pn);
        param.put("rn", rn);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        AirTicketsList page = null;
        if (task != null) {
            try {
                page = new Gson().fromJson(task.getData(), AirTicketsList.class);
            } catch (Exception e) {
                // A malformed answer falls through to the error status below, leaving pn, total
                // and the list unchanged.
                page = null;
            }
        }
        if (page == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mAirTicketsList = page.list;
        // A response without a list leaves pn as it is, but still stores null as the page and
        // updates total. For example, pn 15 with total 0 makes isDataEnd true.
        if (page.list != null) {
            pn += page.list.size();
        }
        total = page.total;
        updateStatus(task, DATA_SUCCESS, 0);
    }

    /** One response: the total count and a page of flights. */
    static class AirTicketsList {
        /**
         * Left at 0 when the JSON has no total, which makes isDataEnd true.
         */
        int total;
        ArrayList<AirTicketsListItem> list;
    }

    /** One flight with its lowest price; otacode keys its detail. */
    public static class AirTicketsListItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Gson fills these public fields by name, so the names must match the JSON keys.
         */
        public String otacode;
        public String name;
        public String code;
        public String dep_airport;
        public String arr_airport;
        public String btime;
        public String etime;
        public int duration;
        public int cross_days;
        public int price;
        public int tax;
        public int tax_type;
        public ArrayList<TransInfo> transInfo_list;
    }

    /** A connecting flight: its airline name and flight code. */
    public static class TransInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String trans_name;
        public String trans_code;
    }
}
