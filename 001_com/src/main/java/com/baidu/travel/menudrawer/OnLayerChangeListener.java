/*
 * Callback of a DoubleLayer, told only on a real change and once after setContent.
 */
package com.baidu.travel.menudrawer;

/**
 * Told which layer of a DoubleLayer is now in front (DoubleLayer.TOP_LAYER or BOTTOM_LAYER).
 */
public interface OnLayerChangeListener {
	void onLayerChanged(DoubleLayer layer, int current);
}
