/*
 * Lists the three states the list footer can be in.
 */
package com.baidu.travel.ui;

/**
 * What the list footer of TopDrawerMapActivity shows: the "more" tip, the loading spinner, or
 * nothing.
 */
enum FooterState {
	More, Loading, Hide
}
