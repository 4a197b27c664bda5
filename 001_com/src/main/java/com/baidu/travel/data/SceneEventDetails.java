/*
 * Fetches the details of one scene event by id and holds the parsed SceneEventItem, which
 * getEventResult returns after DataDownloaded.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.model.SceneEventModel.SceneEventItem;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class SceneEventDetails extends LvyouData {
    private static final long serialVersionUID = 3532094810414167671L;

    private SceneEventItem mEventItem;

    private String mEventId;

    public SceneEventDetails(Context context, String id) {
        super(context);
        mEventId = id;
    }

    @Override
    public String getUrl() {

        return RequestHelper.getUrl(154);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        // The id given to the constructor is the only request parameter.
        param.put("event_id", mEventId);
        return param;
    }

    // 请求数据完毕
    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jsonObject = task.getObject();
        if (jsonObject != null) {
            mEventItem = SceneEventModel.SceneEventItem.loadSceneEventItem(jsonObject);
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_SUCCESS, 0);
        }
    }

    public SceneEventItem getEventResult() {
        return mEventItem;
    }
}
