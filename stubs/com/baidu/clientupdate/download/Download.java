// Stand-in for the client-update SDK's Download (com.baidu.clientupdate.download): one download, as the SDK's
// broadcasts carry it. The code names its members by letters: h the id, l the saved file's path, d the total
// length; a() the total length, b() the bytes downloaded, c() the state.
package com.baidu.clientupdate.download;

import java.io.Serializable;

public class Download implements Serializable {
    /** Download id. */
    public long h;
    /** Path of the saved file. */
    public String l;
    /** Total length in bytes. */
    public long d;
    long downloaded;
    DownloadState state;

    public Download(long id, String path, long total, long downloaded, DownloadState state) {
        this.h = id;
        this.l = path;
        this.d = total;
        this.downloaded = downloaded;
        this.state = state;
    }

    public long a() {
        return d;
    }

    public long b() {
        return downloaded;
    }

    public DownloadState c() {
        return state;
    }
}
