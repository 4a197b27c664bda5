/*
 * Requests one live item by id and type and parses the same JSON object twice. One parse gives a
 * LiveDetailModel for the detail view. The other gives a LiveShowItem wrapped in a LiveShow list,
 * so the pager that shows live pages can show this single item.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LiveDetailModel;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One live item (id and type): as a detail (getData) and as a one-item live page
 * (getLiveShowItem) for the image pager.
 */
public class LiveDetailData extends LvyouData {

    private String mId;
    private String mType;
    private LiveDetailModel mData;
    private LiveShow mShow;

    public LiveDetailData(Context context, String id, String type) {
        super(context);
        mId = id;
        mType = type;
    }

    public LiveDetailModel getData() {
        return mData;
    }

    public LiveShow getLiveShowItem() {
        return mShow;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(258);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("id", mId);
        params.put("type", mType);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject object = task == null ? null : task.getObject();
        // Success depends only on LiveDetailModel.parse returning non-null. The item parse below
        // cannot fail the load.
        LiveDetailModel model = LiveDetailModel.parse(object);
        if (model == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mData = model;
        LiveShow show = new LiveShow();
        show.list = new ArrayList<LiveShow.LiveShowItem>();
        LiveShow.LiveShowItem item = LiveShow.LiveShowItem.parse(object);
        // If the item cannot be parsed, the load still succeeds with an empty list, so pager
        // callers must handle zero items.
        if (item != null) {
            show.list.add(item);
        }
        mShow = show;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
