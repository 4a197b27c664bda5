/*
 * Callback of a DoubleLayer, called on every open and close, even repeated ones.
 */
package com.baidu.travel.menudrawer;

/**
 * Told when a DoubleLayer has finished opening or closing.
 */
public interface OnDoubleLayerVisibilityChangeListener {
	void onDoubleLayerVisibilityChanged(DoubleLayer.DoubleLayerVisibility visibility);
}
