// Stand-in for the wallet SDK's IWalletListener (com.baidu.wallet.api): what the wallet asks of the app.
package com.baidu.wallet.api;

import android.content.Context;

import java.util.Map;

public interface IWalletListener {
    boolean isLogin();

    void login(ILoginBackListener listener);

    String getLoginToken();

    String getLoginStoken(String tpl);

    void startPage(String url);

    boolean realizeStartPage();

    int getLoginType();

    void onLoginChanaged(Context context, Map bdussAndUidMap);

    void handlerWalletError(int error);

    Map<String, String> getLoginData(String tpl);
}
