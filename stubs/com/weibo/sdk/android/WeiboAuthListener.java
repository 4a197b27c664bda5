// Stand-in for the older Weibo SDK's WeiboAuthListener (com.weibo.sdk.android).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
