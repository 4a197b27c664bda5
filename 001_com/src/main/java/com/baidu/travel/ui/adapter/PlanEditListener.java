/*
 * A single-method callback keyed by the plan's travel id.
 */
package com.baidu.travel.ui.adapter;

/**
 * Told when a plan being edited has changed; needRefresh asks for the plan to be loaded again.
 */
public interface PlanEditListener {
    void onPlanChanged(int travelId, boolean needRefresh);
}
