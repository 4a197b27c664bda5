// Stand-in for the certificate check (com.baidu.bdcvf.CertVerifier): a() gives the verifier, a(Context, listener)
// checks the app's signing certificate. The stand-in has no key to check against, so it always reports failure.
package com.baidu.bdcvf;

import android.content.Context;

public class CertVerifier {

    /** The error code of a failed check: there is no key here. */
    public static final int ERROR_NO_KEY = -1;

    public interface ResultListener {
        void onVerifyOK();

        void onVerifyFail(int errorCode);
    }

    private static final CertVerifier INSTANCE = new CertVerifier();

    public static CertVerifier a() {
        return INSTANCE;
    }

    public void a(Context context, ResultListener listener) {
        if (listener != null) {
            listener.onVerifyFail(ERROR_NO_KEY);
        }
    }
}
