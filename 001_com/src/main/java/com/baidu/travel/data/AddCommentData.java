package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

/**
 * Posts a comment or a reply. After success it holds the returned id and the user's score and
 * wealth totals and changes.
 */
public class AddCommentData extends LvyouData {

    private static final long serialVersionUID = 6343061298215909257L;

    private int type;
    private String content;
    private String xid;
    private String reply_id;
    private String comment_id;
    private int score;
    private int wealth;
    private int score_change;
    private int wealth_change;
    /**
     * Returns the value read from the response key "reply_id".
     */
    public String getId() {
        return comment_id;
    }
    public int getScore() {
        return score;
    }
    public int getWealth() {
        return wealth;
    }
    public int getScoreChange() {
        return score_change;
    }
    public int getWealthChange() {
        return wealth_change;
    }
    public AddCommentData(Context context, int type, String xid,
            String reply_id, String content) {
        super(context);
        this.type = type;
        this.content = content;
        this.xid = xid;
        this.reply_id = reply_id;

    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(158);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("type", type);
        params.put("xid", xid);
        params.put("content", content);
        // reply_id is sent only when it is not empty.
        if (!SafeUtils.safeStringEmpty(reply_id)) {
            params.put("reply_id", reply_id);
        }
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // A null task still reports failure, and the null task is passed through to updateStatus.
        if (task == null) {
            updateStatus(task, 1, 0x5009);
        } else {
            JSONObject jsonObject = task.getObject();
            try {
                // A response without a JSON object still counts as success. The result fields then
                // keep their previous values, which start as null and 0.
                if (jsonObject != null) {
                    comment_id = jsonObject.optString("reply_id");
                    score = jsonObject.optInt("score");
                    wealth = jsonObject.optInt("wealth");
                    score_change = jsonObject.optInt("score_change");
                    wealth_change = jsonObject.optInt("wealth_change");
                }
                updateStatus(task, 0, 0);
            } catch (Exception e) {
                updateStatus(task, 1, 0x5009);
            }
        }
    }
}
