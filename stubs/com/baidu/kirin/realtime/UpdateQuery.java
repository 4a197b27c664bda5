// Stand-in for the update SDK's UpdateQuery (com.baidu.kirin.realtime): asks the update server for a newer version.
package com.baidu.kirin.realtime;

import android.content.Context;

public class UpdateQuery extends ServerRequest {

    public UpdateQuery(Context context, String path) {
        super(context, path);
    }
}
