// Stand-in for the older sign-in SDK's BDAccountManager (com.baidu.sapi2): answers from the stand-in
// SapiAccountManager, which is signed out until a test's own call signs in.
package com.baidu.sapi2;

public class BDAccountManager {

    private static final BDAccountManager INSTANCE = new BDAccountManager();

    public static BDAccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }
}
