// Stand-in for the push service's PushManager (com.baidu.android.pushservice). There is no push service here:
// nothing is bound, no tag is kept and no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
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
