/*
 * Declares two parent hooks, showBottom and onRemove, visible within this package.
 */
package com.baidu.travel.fragment;

/**
 * 父容器的回调接口
 */
interface IParentCall {
	/**
	 * 恢复按钮栏的显示
	 */
	public void showBottom();
	public void onRemove();
}
