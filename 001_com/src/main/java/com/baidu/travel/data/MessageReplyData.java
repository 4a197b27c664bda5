/*
 * Pages through the user's replies. getParams sends the current pn offset and rn page size,
 * DataDownloaded appends each page to a shared list and records the total, and requestMore moves
 * pn forward one page before requesting again. The list, the total and pn are guarded by _lock, so
 * the UI can read a copy while a download appends. clear returns to the first page and empties the
 * list.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.MyReplyListModel;
import com.baidu.travel.model.ReplyItem;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageReplyData extends LvyouData {

    private static final long serialVersionUID = 6343061298215909257L;

    /**
     * An item offset, not a page number: with rn 15 the second page starts at pn 15.
     */
    private int mPn = 0;
    private int mRn = 15;
    private Object _lock = new Object();
    private ArrayList<ReplyItem> mReplies = new ArrayList<ReplyItem>();
    private int mTotal;

    public MessageReplyData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(14);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("pn", mPn);
        params.put("rn", mRn);
        params.put("apiv", "v3");
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null) {
            // updateStatus receives the null task here.
            updateStatus(task, DATA_NET_ERROR, 20489);
        } else {
            JSONObject obj = task.getObject();
            if (obj == null) {
                updateStatus(task, DATA_NET_ERROR, 20489);
            } else {
                try {
                    if (obj != null) {
                        MyReplyListModel model = MyReplyListModel.loadData(obj);
                        // A null model still reports success and leaves the list and total as they
                        // were.
                        if (model != null) {
                            setTotal(model.total);
                            addReplyList(model.list);
                        }
                    }
                    updateStatus(task, DATA_SUCCESS, 0);
                } catch (Exception e) {
                    updateStatus(task, DATA_NET_ERROR, 20489);
                }
            }
        }
    }

    public ArrayList<ReplyItem> getMyReplyList() {
        synchronized (_lock) {
            // Returns a shallow copy, so callers can iterate without holding the lock while new
            // pages are appended.
            return (ArrayList<ReplyItem>) mReplies.clone();
        }
    }

    public void addReplyList(List<ReplyItem> list) {
        synchronized (_lock) {
            if (list != null)
                mReplies.addAll(list);
        }
    }

    public void setTotal(int total) {
        synchronized (_lock) {
            mTotal = total;
        }
    }

    public int getTotal() {
        synchronized (_lock) {
            return mTotal;
        }
    }

    public int getPN() {
        synchronized (_lock) {
            return mPn;
        }
    }

    public void clear() {
        synchronized (_lock) {
            // mTotal is kept, so the previous total still limits requestMore until the next reply
            // replaces it.
            mPn = 0;
            mReplies.clear();
        }
    }

    public void requestMore() {
        synchronized (_lock) {
            mPn += mRn;
        }
        // request next page
        if (mTotal == 0 || mPn < mTotal) {
            requestData();
        } else { // nothing to request
            updateStatus(null, DATA_SUCCESS, 0);
        }
    }

}
