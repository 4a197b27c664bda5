// Stand-in for the sign-in SDK's ShareReceiver (com.baidu.sapi2.share): the receiver of account changes shared by
// other apps. The stand-in shares no accounts.
package com.baidu.sapi2.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
