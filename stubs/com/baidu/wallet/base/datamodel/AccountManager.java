// Stand-in for the wallet SDK's AccountManager (com.baidu.wallet.base.datamodel): the wallet's own sign-in state,
// which the stand-in never holds.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public void logout() {
    }
}
