// Stand-in for the sign-in SDK's SapiConfiguration (com.baidu.sapi2): no app is registered, so no WeChat app id.
package com.baidu.sapi2;

public class SapiConfiguration {
    public String wxAppID;
}
