// Stand-in for the push service's PushManager (com.baidu.android.pushservice). There is no push service here:
// startWork answers at once with a bind, as the service answers the app's receiver (a broadcast to the app with the
// method "method_bind", error code 0 and the appid, user_id and channel_id in its JSON content); no tag is kept and
// no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("method", "method_bind").putExtra("error_code", 0)
                .putExtra("content", "{\"appid\":\"app\",\"user_id\":\"user\",\"channel_id\":\"channel\"}"));
    }

    public static void stopWork(Context context) {
    }

    public static void listTags(Context context) {
    }

    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }
}
