/*
 * Callback that receives a stub and the view it inflated from its layout.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * Told when a TravelViewStubEx has inflated its layout.
 */
public interface InflateListener {
    void onInflate(TravelViewStubEx stub, View inflated);
}
