// Stand-in for the sign-in SDK's AuthorizationListener (com.baidu.sapi2.shell.listener).
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String message);
}
