package com.baidu.travel.ui;

/**
 * @description 行程详情-行程目录_界面接口Interface
 */
public interface PlanDetailMenuFragment$MenuFragmentInterface {
    public void onShowMap();

    public void onFinishMenu();
    
    /**
     * Receives the tapped row's transit_map value.
     */
    public void onMenuSelected(Object item);
    
    /**
     * Sent on every list touch event.
     */
    public void onScroll();
}
