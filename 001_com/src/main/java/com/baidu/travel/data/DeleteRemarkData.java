/*
 * Deletes a visited-place record by remark id and reads back, from the response object, the user's
 * current score and wealth plus how much each changed. The getters return these values once
 * DataDownloaded has run.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

/**
 * 删除到过景点信息
 * 
 */
public class DeleteRemarkData extends LvyouData {
    private static final long serialVersionUID = 1L;
    private String remark_id;
    private int score;// 用户当前积分
    private int wealth;// 用户当前财富值
    private int score_change;// 当前用户积分变化数
    private int wealth_change;// 当前用户财富值变化数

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

    public DeleteRemarkData(Context context, String remarkId) {
        super(context);
        remark_id = remarkId;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(101);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("remark_id", remark_id);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
        } else {
            JSONObject jObj = task.getObject();
            // A response without a JSON object is an error here, so the getters keep returning 0
            // or the values from an earlier response.
            if (jObj == null) {
                updateStatus(task, DATA_NET_ERROR, 20489);
            } else {
                try {
                    // optInt reads an absent field as 0, so a body holding only "score": 5 gives a
                    // score of 5 and 0 for the other three.
                    score = jObj.optInt("score");
                    wealth = jObj.optInt("wealth");
                    score_change = jObj.optInt("score_change");
                    wealth_change = jObj.optInt("wealth_change");
                    updateStatus(task, DATA_SUCCESS, 0);
                } catch (Exception e) {
                    updateStatus(task, DATA_NET_ERROR, 20489);
                }
            }
        }
    }
}
