/*
 * An immutable record handed to listeners: the loader that made it, which isResultOf compares by
 * identity, and its error code.
 */
package com.baidu.travel.loader;

/**
 * The end of one loader request: which loader made it (Loader.isResultOf) and its error code.
 */
public class LoadResult {
	final Loader source;
	private final int errorCode;

	LoadResult(Loader source, int errorCode) {
		this.source = source;
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
