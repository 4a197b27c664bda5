// Stand-in for the payment SDK's LBSPayBack (com.baidu.android.lbspay): the result of a payment.
package com.baidu.android.lbspay;

public interface LBSPayBack {
    void onPayResult(int statusCode, String payDesc);
}
