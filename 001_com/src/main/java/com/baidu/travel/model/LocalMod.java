/*
 * Enumerates local content modes, with TYPE_NULL as the first constant.
 */
package com.baidu.travel.model;

public enum LocalMod {
	TYPE_NULL,
	PLAN,
	WEEKEND,
	AROUND,
	LIVE,
	NOTE
}
