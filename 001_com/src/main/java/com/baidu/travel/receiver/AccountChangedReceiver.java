/*
 * Reacts to account share broadcasts by comparing the login state reported by BDAccountManager
 * with the app's own UserManager state. It asks UserManager to resync only when the two disagree.
 */
package com.baidu.travel.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jingling.lib.a.a;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.share.ShareReceiver;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.ui.OwnProfileRedirect;

public class AccountChangedReceiver extends ShareReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The inherited ShareReceiver handling runs before the comparison below.
        super.onReceive(context, intent);
        a.a("AccountChangedReceiver", "Receive a share Receive");
        boolean sapiIsLogin = BDAccountManager.getInstance().isLogin();
        boolean internalIsLogin = UserManager.getInstance(context).isLoggedIn();
        // Equal states mean there is nothing to reconcile, so no sync is started. The redirect
        // target handed to the sync comes from OwnProfileRedirect.
        if (sapiIsLogin != internalIsLogin) {
            UserManager.getInstance(context).syncAccount(OwnProfileRedirect.getRedirectTarget());
        }
    }
}
