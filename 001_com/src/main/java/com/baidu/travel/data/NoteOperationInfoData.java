/*
 * Requests one note's recommend, favourite and reply state by nid and keeps the reply as a
 * NoteOperationInfo. The two flags become true only when the field equals 1. Missing counts read
 * as 0, and a missing favorite_id reads as an empty string.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NoteOperationInfo;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class NoteOperationInfoData extends LvyouData {

    public NoteOperationInfoData(Context context, String noteId) {
        super(context);
        mNoteId = noteId;
    }

    private NoteOperationInfo mData;
    public String mNoteId;

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject json = task.getObject();
        if (json != null) {
            mData = new NoteOperationInfo();
            mData.is_recommends = json.optInt("is_recommended") == 1 ? true : false;
            mData.is_favorite = json.optInt("is_favorite") == 1 ? true : false;
            mData.recommend_count = json.optInt("recommend_count");
            mData.favorite_count = json.optInt("favorite_count");
            mData.favorite_id = json.optString("favorite_id");
            mData.reply_count = json.optInt("reply_count");
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            // Without a JSON object, a network error is reported and any earlier mData is kept.
            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("nid", mNoteId);
        return param;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(156);
    }

    /**
     * Null until the first reply that carries an object.
     */
    public NoteOperationInfo getInfo() {
        return mData;
    }
}
