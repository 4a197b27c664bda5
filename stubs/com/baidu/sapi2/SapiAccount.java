// Stand-in for the sign-in SDK's SapiAccount (com.baidu.sapi2): a signed-in account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String displayname;
}
