/*
 * Adapts the LBS pay callback to the app's OnWalletPayResult and passes the SDK status through to
 * the caller.
 */
package com.baidu.travel.wallet;

import com.baidu.android.lbspay.LBSPayBack;

class PayResultAdapter implements LBSPayBack {

    final WalletManager.OnWalletPayResult result;

    final WalletManager manager;

    PayResultAdapter(WalletManager manager, WalletManager.OnWalletPayResult result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void onPayResult(int statusCode, String payDesc) {
        // 其他状态码都按 2 回调
        int resultCode = 2;
        // Codes 0, 1 and 3 pass through unchanged. Any other code, for example 5, reaches the
        // caller as 2.
        switch (statusCode) {
            case 0:
                resultCode = 0;
                break;
            case 1:
                resultCode = 1;
                break;
            case 3:
                resultCode = 3;
                break;
        }
        if (resultCode != -1) {
            result.onPayResult(resultCode, payDesc);
        }

    }
}
