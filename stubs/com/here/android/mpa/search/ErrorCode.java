// Stand-in for the HERE SDK's search ErrorCode (com.here.android.mpa.search).
package com.here.android.mpa.search;

public enum ErrorCode {
    NONE, NOT_FOUND, CANCEL
}
