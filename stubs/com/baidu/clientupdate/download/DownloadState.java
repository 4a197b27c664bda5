// Stand-in for the client-update SDK's DownloadState (com.baidu.clientupdate.download).
package com.baidu.clientupdate.download;

public enum DownloadState {
    DOWNLOADING, PAUSE, FINISH, FAILED
}
