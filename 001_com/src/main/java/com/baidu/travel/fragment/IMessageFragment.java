package com.baidu.travel.fragment;

/**
 * 我的消息的子Fragment的回调接口
 */
interface IMessageFragment {
	/**
	 * 刷新当前数据
	 */
	public void onRefresh();
}
