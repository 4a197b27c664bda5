// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). WeChat is not installed here, so no intent
// comes from it: handleIntent answers false and calls nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here; the SDK's API uses both.
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
