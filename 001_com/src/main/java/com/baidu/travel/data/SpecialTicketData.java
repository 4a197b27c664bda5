/*
 * Pages through special tickets for a sid. After each successful download, mPn is advanced by the
 * number of items received, so pn acts as a running offset into the results. isDataEnd compares
 * that offset with the total from the last reply.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.net.RequestHelper;

public class SpecialTicketData extends LvyouData {
    private static final long serialVersionUID = -6177391227521857383L;

    private String mSid;
    private int mPn;
    private int mRn;
    private int total;
    
    private SpecialTicket mSpecialTicket;
    
    
    public SpecialTicketData(Context context) {
        super(context);
    }

    public String getmSid() {
        return mSid;
    }

    public void setmSid(String mSid) {
        this.mSid = mSid;
    }

    public int getmPn() {
        return mPn;
    }

    public void setmPn(int mPn) {
        this.mPn = mPn;
    }

    public int getmRn() {
        return mRn;
    }

    public void setmRn(int mRn) {
        this.mRn = mRn;
    }
    
    public SpecialTicket getmSpecialTicket() {
        return mSpecialTicket;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(204);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("pn", String.valueOf(mPn));
        params.put("apiv", "v2");
        // rn is sent only when non-zero, so with the default 0 the server picks the page size.
        if (mRn != 0) {
            params.put("rn", String.valueOf(mRn));
        }
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        if (task == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        
        mSpecialTicket = SpecialTicket.fromString(task.getData());
        if (mSpecialTicket != null) {
            if(mSpecialTicket.getList() != null && mSpecialTicket.getList().size()>0){
                // Example: mPn 0 and 15 items give 15; with a total of 32, two more pages of 15
                // and 2 bring mPn to 32, where isDataEnd becomes true.
                mPn += mSpecialTicket.getList().size();
            }
            // Stored even when the page is empty, so an empty reply with a total of 0 ends paging.
            total  = mSpecialTicket.getTotal();
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
    }
    
    public boolean isDataEnd(){
        return total<= mPn;
    }


}
