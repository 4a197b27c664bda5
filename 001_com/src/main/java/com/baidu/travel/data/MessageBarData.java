/*
 * Loads message-bar entries in one of two modes chosen by msgId. With no id it requests the list,
 * adding the device location and a sid when they are available, and parses the reply's "list"
 * array into MessageBarModel objects. With an id it calls a different endpoint with message_id and
 * ignores the reply. getUrl, getParams and DataDownloaded all branch on the same msgId, so
 * changing it between building a request and receiving its reply changes how the reply is handled.
 * parse fills each entry's ext fields according to its numeric type.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.MessageBarModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBarData extends LvyouData {
    /**
     * Null until a list reply parses, and rebuilt from an empty list on each such reply, so
     * entries never accumulate across requests.
     */
    private List<MessageBarModel> msgList;
    /**
     * Optional, and sent as "sid" only in list mode.
     */
    private String mSid;
    /**
     * Null selects list mode; any non-null value, even an empty string, selects single-message
     * mode.
     */
    private String msgId;

    public MessageBarData(Context context) {
        super(context);
        msgId = null;
    }

    public MessageBarData(Context context, String id) {
        super(context);
        msgId = id;
    }

    public List<MessageBarModel> getMsgList() {
        return msgList;
    }

    public void setmSid(String sid) {
        mSid = sid;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getUrl() {
        String url;
        if (msgId == null)
            url = RequestHelper.getUrl(177);
        else
            url = RequestHelper.getUrl(178);
        return url;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        if (msgId != null) {
            params.put("message_id", msgId);
        } else {
            // Longitude goes into x and latitude into y, while hasValidLocation takes them in
            // latitude, longitude order.
            double x = LocationUtil.getInstance().getLongitude();
            double y = LocationUtil.getInstance().getLatitude();
            // Without a valid fix both coordinates are left out rather than sent as zeros.
            if (LocationUtil.hasValidLocation(y, x)) {
                params.put("x", x);
                params.put("y", y);
            }
            if (mSid != null)
                params.put("sid", mSid);
        }
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // In single-message mode the reply is dropped and no status is reported.
        if (msgId != null || task == null)
            return;

        JSONObject result = task.getObject();
        if (result == null) {
            updateStatus(task, DATA_NET_ERROR, 20482);
            return;
        }

        try {
            JSONArray array = result.optJSONArray("list");
            // A missing or empty list is reported with the same error code as a missing body, not
            // as an empty success.
            if (array == null || array.length() <= 0) {
                updateStatus(task, DATA_NET_ERROR, 20482);
                return;
            }

            msgList = new ArrayList<MessageBarModel>();
            // getJSONObject throws for an element that is not an object; the catch turns this into
            // an error status, and msgList keeps the entries parsed up to that point.
            for (int index = 0; index < array.length(); index++) {
                JSONObject obj = array.getJSONObject(index);
                if (obj != null) {
                    msgList.add(parse(obj));
                }
            }
            updateStatus(task, DATA_SUCCESS, 0);
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

    /**
     * ext is created only when the entry has an "ext" object, so callers must allow ext to be
     * null.
     */
    private MessageBarModel parse(JSONObject obj) {
        MessageBarModel model = new MessageBarModel();
        model.type = obj.optInt("type");
        model.title = obj.optString("title");
        model.message = obj.optString("message");
        model.message_id = obj.optString("message_id");

        JSONObject packObj = obj.optJSONObject("ext");
        if (packObj != null) {
            model.ext = model.new MsgProtocal();
            // Each type reads only its own keys. For example, type 104 or 105 fills the from and
            // to sid and name plus setout_time, and type 900 reads only url. Any type not listed
            // leaves an ext with no fields set.
            switch (model.type) {
            case 100:
                model.ext.pl_id = packObj.optString("pl_id");
                break;
            case 101:
                model.ext.sid = packObj.optString("sid");
                model.ext.sname = packObj.optString("sname");
                model.ext.layer = packObj.optInt("layer");
                break;
            case 103:
                model.ext.sid = packObj.optString("sid");
                model.ext.sname = packObj.optString("sname");
                model.ext.mapid = packObj.optInt("mapid");
                break;
            case 104:
            case 105:
                model.ext.from_sid = packObj.optString("from_sid");
                model.ext.from_sname = packObj.optString("from_sname");
                model.ext.to_sid = packObj.optString("to_sid");
                model.ext.to_sname = packObj.optString("to_sname");
                model.ext.setout_time = packObj.optLong("setout_time");
                break;
            case 106:
                model.ext.pl_id = packObj.optString("pl_id");
                break;
            case 200:
                model.ext.pl_id = packObj.optString("pl_id");
                break;
            case 201:
                model.ext.sid = packObj.optString("sid");
                model.ext.sname = packObj.optString("sname");
                model.ext.mapid = packObj.optInt("mapid");
                break;
            case 202:
            case 203:
                model.ext.sid = packObj.optString("sid");
                model.ext.sname = packObj.optString("sname");
                break;
            case 900:
            case 904:
                model.ext.url = packObj.optString("url");
                break;
            case 901:
                model.ext.nid = packObj.optString("nid");
                break;
            case 902:
                model.ext.sid = packObj.optString("sid");
                model.ext.parent_sid = packObj.optString("parent_sid");
                model.ext.sname = packObj.optString("sname");
                break;
            }
        }

        return model;
    }

}
