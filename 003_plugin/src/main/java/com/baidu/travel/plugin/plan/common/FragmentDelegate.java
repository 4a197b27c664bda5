/*
 * Lets a hosted fragment handle back presses before CommonFragmentActivity does.
 */
package com.baidu.travel.plugin.plan.common;

public interface FragmentDelegate {
    /**
     * @return 是否处理了返回事件
     */
    public boolean onBackPressed();
}
