/*
 * Holds the single wallet bridge for the app. The first getInstance call stores its context,
 * registers for user login events and initializes the wallet SDK with a WalletListenerAdapter. The
 * adapter parks a login callback in loginListener, and onUserInfoChanged either completes or drops
 * it. Payments go through payWithPolymer.
 */
package com.baidu.travel.wallet;

import android.content.Context;
import android.os.Bundle;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

import java.util.Map;

public class WalletManager implements IUserInfoChangedListener {
    private static WalletManager instance;
    private static Object lock = new Object();
    IWalletListener walletListener;
    Context context;
    private WalletManager(Context context) {
        this.context = context;
        walletListener = new WalletListenerAdapter(this);
    }

    /**
     * Later calls return the first instance and ignore their context argument. The null check is
     * repeated under the lock so that only one thread builds the instance.
     */
    public static WalletManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WalletManager(context);
                    UserCenterManager.getInstance(context).addUserChangedListener(instance);
                    BaiduWallet.getInstance().initWallet(instance.walletListener, context);
                }
            }
        }
        return instance;
    }
    /**
     * Set by WalletListenerAdapter.login. At most one listener is pending, and it is cleared after
     * any handled event, so it fires no more than once.
     */
    ILoginBackListener loginListener;

    @Override
    public void onUserInfoChanged(int type, Bundle data) {
        switch (type) {
            case UserCenterManager.EVENT_LOGOUT:
                loginListener = null;
                break;
            case UserCenterManager.EVENT_LOGIN:
                // 把登录结果交给钱包等待中的登录回调
                if (loginListener != null) {
                    loginListener.onSuccess(0, UserCenterManager.getBduss(context));
                    loginListener = null;
                }
                break;
            case 13:
                loginListener = null;
                break;
        }
    }

    public void payWithPolymer(Context context, OnWalletPayResult result, Map payParamMap) {
        // A new adapter is made for each payment so that it is bound to that call's result
        // callback.
        BaiduLBSPay.getInstance().doPolymerPay(context, new PayResultAdapter(this, result), payParamMap);
    }
    
    public void startWallet2(Context context){
    	BaiduWallet.getInstance().startWallet(context);
    }

    public interface OnWalletPayResult {// wallet sdk 支付返回结果的封装

        public void onPayResult(int resultCode, String payDesc);
    }
}
