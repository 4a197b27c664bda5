/*
 * Package-private callback with one no-argument onUpdate hook.
 */
package com.baidu.travel.fragment;

/**
 * 目的地Fragment的回调接口
 */
interface IDestinationfragment {
	public void onUpdate();
}
