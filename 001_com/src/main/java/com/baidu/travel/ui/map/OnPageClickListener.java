/*
 * Receives the BubbleItem of the pager page that was tapped.
 */
package com.baidu.travel.ui.map;

public interface OnPageClickListener {
    public void OnPageClick(BubbleItem item);
}
