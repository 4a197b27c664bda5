package com.baidu.travel.plugins.common;

/**
 * Holds integer status codes offset from a base of 20 * 1024 = 20480. For example, success is
 * 20481, failure is 20482 and GPS_IS_LOCATING is 20495. ERR_NOERROR alone sits outside that range
 * at 0.
 */
public final class BDTErrorCode {

	// 错误码公共部分,最小错误码，保证不与以下错误码冲突
	public static final int ERROR_CODE_BASE = 20 * 1024;
	// 成功。
	public static final int ERROR_CODE_SUCCESS = ERROR_CODE_BASE + 1;
	// 失败。
	public static final int ERROR_CODE_FAILURE = ERROR_CODE_BASE + 2;
	// SD不可用
	public static final int SDCARD_INVALID = ERROR_CODE_BASE + 3;
	// 网络断开
	public static final int NETWORK_DISCONNECTED = ERROR_CODE_BASE + 4;
	// 网络断开
	public static final int ERR_NETDISCONNECT = ERROR_CODE_BASE + 4;
	// 网络未准备好
	public static final int ERR_NETNOTREADY = ERROR_CODE_BASE + 5;
	// 磁盘空间不足
	public static final int ERR_DISKNOMEMORY = ERROR_CODE_BASE + 6;
	// IO异常
	public static final int ERR_IOEXCEPTION = ERROR_CODE_BASE + 7;
	// 超时
	public static final int ERR_TIMEOUT = ERROR_CODE_BASE + 8;
	// 其中包括解析异常
	public static final int ERR_INVALIDDATA = ERROR_CODE_BASE + 9;
	// 网络请求错误
	public static final int ERR_WEBERROR = ERROR_CODE_BASE + 10;
	// 参数错误
	public static final int ERR_INVALEDPARAM = ERROR_CODE_BASE + 11;
	// 未知错误
	public static final int ERR_UNKNOW = ERROR_CODE_BASE + 12;
	// 网络流量限制错误
	public static final int ERR_NETWORKTRAFFICLIMIT = ERROR_CODE_BASE + 13;

	// 请求的gps不可以用的错误
	public static final int GPS_NOT_AVAILABLE = ERROR_CODE_BASE + 14;
	// 正在定位中
	public static final int GPS_IS_LOCATING = ERROR_CODE_BASE + 15;

	// 无错误
	public static final int ERR_NOERROR = 0;

}
