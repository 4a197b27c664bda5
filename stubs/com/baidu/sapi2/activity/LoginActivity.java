// Stand-in for the sign-in SDK's LoginActivity (com.baidu.sapi2.activity). There is no sign-in service: the page
// closes at once, cancelled, and the user stays signed out.
package com.baidu.sapi2.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
