/*
 * Builds the paged request for a user's plan list and holds the most recently parsed page. The
 * caller sets pn and rn, getParams sends them with uid and apiv, and DataDownloaded stores the
 * parsed PlanList for getData. Cached pages are keyed by page number inside a cache named from uid
 * and type, and caching applies only to the signed-in user's own list.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

public class TravelPlanListData extends LvyouData {
    private static final long serialVersionUID = 535039053298447841L;
    private String mUid;
    private int mType;
    private PlanList mData;

    /**
     * DataDownloaded never changes pn, so the caller moves to another page with setPn; the
     * defaults are offset 0 and 15 rows.
     */
    private int pn = 0;
    private int rn = 15;

    public TravelPlanListData(Context context, int type, String uid) {
        super(context);
        mUid = uid;
        mType = type;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    @Override
    protected boolean shouldCache() {
        // Returns true only when the signed-in user id is non-empty and equals mUid.
        String userId = UserCenterManager.getUserId(mContext);
        if (!SafeUtils.safeStringEmpty(userId) && userId.equals(mUid))
            return true;
        return false;
    }

    @Override
    protected boolean shouldClearBeforeSave() {
        // True only for the first page, pn 0.
        return this.pn == 0;
    }

    @Override
    protected String getCacheName() {
        // For uid "42" and type 0 the name is "420TravelPlanListData", and each page sits under
        // its pn as key.
        return mUid + String.valueOf(mType) + "TravelPlanListData";
    }

    @Override
    protected String getCacheKey() {
        return String.valueOf(pn);
    }

    @Override
    public String getUrl() {
        // Type 0 picks request id 164; any other type picks 170.
        return RequestHelper.getUrl(mType == 0 ? 164
                : 170);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("uid", mUid);
        params.put("rn", rn);
        params.put("pn", pn);
        params.put("apiv", "v2");

        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String content = task.getData();
        if (content != null) {
            PlanList planList = PlanList.parse(content);
            mData = planList;
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

    public PlanList getData() {
        return mData;
    }

}
