/*
 * Posts a comment or a reply and reads back what the server returns. The constructor fixes the
 * type, target xid, reply id and text; the optional setters add the replied comment's xid and type
 * and the owner uid, which getParams sends only when set. DataDownloaded copies the new comment id
 * and the score and wealth figures, then parses the reply into a CommentListModel and an
 * AddCommentResult. updateStatus is overridden so that any non-zero status keeps the task's
 * response message for getErrorMsg.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.AddCommentResult;
import com.baidu.travel.model.CommentListModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import org.json.JSONObject;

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
    private String reply_xid;
    /**
     * -1 means no reply type; getParams leaves reply_type out only while it is -1, so 0 is a real
     * value and is sent.
     */
    private int reply_type = -1;
    private String owner_uid;
    private String mErrorMsg;
    private CommentListModel mResult;
    private AddCommentResult mCommentInfo;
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
    /** The xid of the comment replied to. */
    public void setReplyXid(String replyXid) {
        reply_xid = replyXid;
    }

    /** The type of the comment replied to; -1 for none. */
    public void setReplyType(int replyType) {
        reply_type = replyType;
    }

    /** The uid of the owner of what is commented. */
    public void setOwnerMemberId(String ownerUid) {
        owner_uid = ownerUid;
    }

    /** The server's message of the last failed post, or null. */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    /** The comments that the answer returned (the new one), or null. */
    public CommentListModel getResult() {
        return mResult;
    }

    /** The id of the new comment and of the comment it replies to, or null. */
    public AddCommentResult getCommentInfo() {
        return mCommentInfo;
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
        // Each optional string is skipped when SafeUtils.safeStringEmpty reports it empty, so a
        // plain comment sends only type, xid and content.
        if (!SafeUtils.safeStringEmpty(reply_id)) {
            params.put("reply_id", reply_id);
        }
        if (!SafeUtils.safeStringEmpty(reply_xid)) {
            params.put("reply_xid", reply_xid);
        }
        if (reply_type != -1) {
            params.put("reply_type", reply_type);
        }
        if (!SafeUtils.safeStringEmpty(owner_uid)) {
            params.put("owner_uid", owner_uid);
        }
        return params;
    }

    @Override
    protected void updateStatus(RequestTask task, int status, int result) {
        // The message is cleared on status 0 and on a null task, so a later success does not keep
        // an earlier error; it is set before super.updateStatus runs.
        mErrorMsg = (status != 0 && task != null) ? task.getResponseMsg() : null;
        super.updateStatus(task, status, result);
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // A null task still reaches updateStatus with DATA_NET_ERROR and 0x5009, and mErrorMsg
        // then stays null.
        if (task == null) {
            updateStatus(task, DATA_NET_ERROR, 0x5009);
        } else {
            JSONObject jsonObject = task.getObject();
            try {
                if (jsonObject != null) {
                    // The new comment's id comes from the "reply_id" key and is what getId
                    // returns; optString gives an empty string when the key is missing.
                    comment_id = jsonObject.optString("reply_id");
                    score = jsonObject.optInt("score");
                    wealth = jsonObject.optInt("wealth");
                    score_change = jsonObject.optInt("score_change");
                    wealth_change = jsonObject.optInt("wealth_change");
                    mResult = CommentListModel.loadData(jsonObject);
                    mCommentInfo = AddCommentResult.parse(jsonObject);
                }
                // A reply without a JSON object still counts as success, and the fields keep their
                // earlier values.
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                // An exception from either model parser turns the outcome into DATA_NET_ERROR with
                // 0x5009, while the numbers copied before it stay set.
                updateStatus(task, DATA_NET_ERROR, 0x5009);
            }
        }
    }
}
