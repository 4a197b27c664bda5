// Stand-in for the wallet SDK's ILoginBackListener (com.baidu.wallet.api).
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int loginType, String token);
}
