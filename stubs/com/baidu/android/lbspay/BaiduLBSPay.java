// Stand-in for the payment SDK's BaiduLBSPay (com.baidu.android.lbspay). There is no payment service: every payment
// answers unpaid (status 3, failed).
package com.baidu.android.lbspay;

import android.content.Context;

import java.util.Map;

public class BaiduLBSPay {

    public static final int PAY_STATUS_FAILED = 3;

    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    public void doPolymerPay(Context context, LBSPayBack payBack, Map params) {
        if (payBack != null) {
            payBack.onPayResult(PAY_STATUS_FAILED, "no payment service");
        }
    }
}
