// Stand-in for the update SDK's UserChoiceInfo (com.baidu.kirin.realtime): tells the update server what the user chose.
package com.baidu.kirin.realtime;

import android.content.Context;

public class UserChoiceInfo extends ServerRequest {

    public UserChoiceInfo(Context context, String path) {
        super(context, path);
    }
}
