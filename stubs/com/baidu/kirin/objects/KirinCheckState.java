// Stand-in for the update SDK's KirinCheckState (com.baidu.kirin.objects): the outcome of an update check.
package com.baidu.kirin.objects;

public enum KirinCheckState {
    ALREADY_UP_TO_DATE, NEWER_VERSION_FOUND, ERROR_CHECK_VERSION
}
