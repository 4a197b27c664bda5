// Stand-in for the wallet SDK's BaiduWallet (com.baidu.wallet.api). There is no wallet service: it keeps the app's
// listener, and the wallet's own pages are not here, so startWallet opens nothing.
package com.baidu.wallet.api;

import android.content.Context;

public class BaiduWallet {

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    private IWalletListener listener;

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(IWalletListener listener, Context context) {
        this.listener = listener;
    }

    public void startWallet(Context context) {
    }
}
