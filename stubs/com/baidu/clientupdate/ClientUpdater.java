// Stand-in for the client-update SDK's ClientUpdater (com.baidu.clientupdate). There is no update service here, so
// no download is ever running: a(Context) gives the updater, a(id) cancels that download (none).
package com.baidu.clientupdate;

import android.content.Context;

public class ClientUpdater {

    private static ClientUpdater instance;

    public static synchronized ClientUpdater a(Context context) {
        if (instance == null) {
            instance = new ClientUpdater();
        }
        return instance;
    }

    public void a(long downloadId) {
    }
}
