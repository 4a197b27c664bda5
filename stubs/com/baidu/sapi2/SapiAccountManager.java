// Stand-in for the sign-in SDK's SapiAccountManager (com.baidu.sapi2). There is no sign-in service: it is signed
// out until validate (a test's own call) gives it an account.
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiConfiguration configuration = new SapiConfiguration();
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    /** Signs the account in. */
    public synchronized void validate(SapiAccount account) {
        session = account;
    }

    public synchronized void logout() {
        session = null;
    }
}
