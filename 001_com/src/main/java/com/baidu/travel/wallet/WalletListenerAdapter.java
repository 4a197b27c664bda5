/*
 * Answers the wallet SDK's requests for login state, tokens and page launches by delegating to
 * UserCenterManager, using the context held by WalletManager. login only starts the app's login
 * page. The stored ILoginBackListener is completed later by WalletManager when the login event
 * arrives.
 */
package com.baidu.travel.wallet;

import android.content.Context;
import android.content.Intent;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

class WalletListenerAdapter implements IWalletListener {

    final WalletManager manager;

    WalletListenerAdapter(WalletManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isLogin() {
        return UserCenterManager.getInstance(manager.context).isLogin();
    }

    @Override
    public void login(ILoginBackListener loginListener) {
        // Saved on the manager so that WalletManager.onUserInfoChanged can report the result. A
        // later login call replaces any listener still waiting.
        manager.loginListener = loginListener;
        // 先登出
        UserCenterManager.getInstance(manager.context).doLogout();
        UserCenterManager.getInstance(manager.context).gotoLoginPage(manager.context);
    }

    @Override
    public String getLoginToken() {
        return UserCenterManager.getBduss(manager.context);
    }

    @Override
    public String getLoginStoken(String tpl) {
        return UserCenterManager.getSToken(tpl);
    }

    @Override
    public void startPage(String url) {
        Intent intent = new Intent(manager.context, WebViewActivity.class);
        intent.putExtra("jump_url", url);
        // NEW_TASK lets the activity start from the stored context even when that context is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.context.startActivity(intent);
    }

    @Override
    public boolean realizeStartPage() {
        return false;
    }

    @Override
    public int getLoginType() {
        // getLoginType and the loginType entry in getLoginData both report 0.
        return 0;
    }

    @Override
    public void onLoginChanaged(Context context, Map bdussAndUidMap) {
    }

    @Override
    public void handlerWalletError(int error) {
        LogUtil.logd("handlerWalletError=" + error);
        LogUtil.traces();
        // On error 5003, the app account and the wallet's own AccountManager are both logged out.
        if (error == 5003) {
            
            UserCenterManager.getInstance(manager.context).doLogout();
            AccountManager.getInstance(manager.context).logout();
        }

    }

    @Override
    public Map<String, String> getLoginData(String tpl) {
        // Login data is built only while SapiAccountManager reports a login; otherwise the SDK
        // gets null. The display name and the user name both come from getUserName.
        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccountManager.getInstance().getSession();
            Map<String, String> map =new HashMap<String, String>() ;
            map.put("loginType", "0");
            map.put("pass_bduss", UserCenterManager.getBduss(manager.context));
            map.put("pass_display_name",UserCenterManager.getUserName(manager.context));
            map.put("pass_uid",UserCenterManager.getUserId(manager.context));
            map.put("pass_user_name",UserCenterManager.getUserName(manager.context));
            return map;
        }
        return null;
    }
}
