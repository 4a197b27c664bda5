/*
 * Error codes offset from a common base so they stay apart from small integers such as
 * ERR_NOERROR.
 */
package com.baidu.travel.common;

/**
 * Error codes
 *
 */
public final class BDTErrorCode {

	/**
	 * 0x5000 is 20480, so ERROR_CODE_SUCCESS is 20481 and GPS_IS_LOCATING is 20495.
	 */
	public static final int ERROR_CODE_BASE = 0x5000;
	public static final int ERROR_CODE_SUCCESS = ERROR_CODE_BASE + 1;
	public static final int ERROR_CODE_FAILURE = ERROR_CODE_BASE + 2;
	public static final int SDCARD_INVALID = ERROR_CODE_BASE + 3;
	public static final int NETWORK_DISCONNECTED = ERROR_CODE_BASE + 4;
	/**
	 * Offset 5 is not skipped; it is ERR_NETNOTREADY, declared below.
	 */
	public static final int ERR_DISKNOMEMORY = ERROR_CODE_BASE + 6;
	public static final int ERR_IOEXCEPTION = ERROR_CODE_BASE + 7;
	public static final int ERR_TIMEOUT = ERROR_CODE_BASE + 8;
	public static final int ERR_INVALIDDATA = ERROR_CODE_BASE + 9;
	public static final int ERR_WEBERROR = ERROR_CODE_BASE + 10;
	public static final int ERR_INVALEDPARAM = ERROR_CODE_BASE + 11;
	public static final int ERR_UNKNOW = ERROR_CODE_BASE + 12;
	public static final int ERR_NETWORKTRAFFICLIMIT = ERROR_CODE_BASE + 13;
	public static final int GPS_NOT_AVAILABLE = ERROR_CODE_BASE + 14;
	public static final int GPS_IS_LOCATING = ERROR_CODE_BASE + 15;

	/**
	 * The only code outside the base range.
	 */
	public static final int ERR_NOERROR = 0;
	/**
	 * Same value as NETWORK_DISCONNECTED, so callers cannot tell the two apart.
	 */
	public static final int ERR_NETDISCONNECT = ERROR_CODE_BASE + 4;
	public static final int ERR_NETNOTREADY = ERROR_CODE_BASE + 5;
}
