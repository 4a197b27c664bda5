/*
 * Receives the tapped BubbleItem together with its new index.
 */
package com.baidu.travel.ui.map;

/**
 * 用户点击的回调
 */
public interface OnPointClick {
    public void callback(BubbleItem item, int newIndex);
}
