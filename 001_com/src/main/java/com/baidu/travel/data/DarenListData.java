/*
 * Pages through a list of expert users for one sid and gathers every page into a single DarenList.
 * getParams sends the sid and the offset mPn. DataDownloaded moves mPn to the returned pn plus rn,
 * stores the total, parses the body with Gson and appends the entries after expanding each avatar
 * path with getFullPath. reachDataEnd compares offset and total, so callers know when to stop
 * requesting.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.DarenList;
import com.baidu.travel.model.ExpertInfo.ExpertUserInfo;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 达人数据
 */
public class DarenListData extends LvyouData {

    private static final long serialVersionUID = -4358039261023718376L;
    
    /**
     * Offset of the next page; it starts at 0 and is set from the server's pn and rn, not from the
     * count of entries appended.
     */
    private int mPn;
    /**
     * Starts at Integer.MAX_VALUE so reachDataEnd stays false until the first response sets the
     * real total.
     */
    private int mTotal = Integer.MAX_VALUE;
    private String mSid;
    
    private DarenList mDarenList;
    
    public DarenListData(Context context, String sid) {
        super(context);
        mSid = sid;
        mDarenList = new DarenList();
        mDarenList.list = new ArrayList<ExpertUserInfo>();
    }
    
    public boolean reachDataEnd() {
        // Example: after a response with pn 20, rn 10 and total 30, mPn becomes 30 and this
        // returns true.
        return mTotal <= mPn;
    }
    
    public List<ExpertUserInfo> getDarenList() {
        return mDarenList.list;
    }
    
    public String getSname() {
        return mDarenList.sname;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(148);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("pn", "" + mPn);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            String content = task.getData();
            JSONObject jObj = task.getObject();
            if (!TextUtils.isEmpty(content) && jObj != null) {
                // pn and total are taken before the Gson parse, so paging moves on even when that
                // parse fails.
                mPn = jObj.optInt("pn");
                mPn += jObj.optInt("rn");
                mTotal = jObj.optInt("total");
                try {
                    Gson gson = new Gson();
                    DarenList parseData = gson.fromJson(content, DarenList.class);
                    if (parseData != null && parseData.list != null) {
                        mDarenList.sid = parseData.sid;
                        mDarenList.sname = parseData.sname;
                        for (ExpertUserInfo info : parseData.list) {
                            info.avatar_pic = getFullPath(info.avatar_pic);
                        }
                        // Entries are only appended, never replaced, while sid and sname are
                        // overwritten by the latest page.
                        mDarenList.list.addAll(parseData.list);
                        updateStatus(task, DATA_SUCCESS, 0);
                        return;
                        
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);        
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }

}
