/*
 * Sends a chosen lottery number for a promotion with the user's bdstoken. An answer that gets
 * through the base class's errno check counts as success.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

/**
 * Posts the lottery number that the user picked for a promotion.
 */
public class LotteryUpdateData extends LvyouData {

    private int mPromotionId;
    private String mLotteryNum;

    public LotteryUpdateData(Context context, int promotionId) {
        super(context);
        mPromotionId = promotionId;
    }

    public void setLotteryNum(String lotteryNum) {
        // Without this call the lottery_number parameter is null.
        mLotteryNum = lotteryNum;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(261);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("promotion_id", mPromotionId);
        params.put("lottery_number", mLotteryNum);
        // The token is read from the application context each time the parameters are built, not
        // when the object is made.
        params.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // This is reached only when the answer parsed with errno 0. Transport and errno failures
        // are reported by LvyouData, so no payload check is needed for a success.
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
