/*
 * Callback for widgets that report events as a WidgetEventArgs.
 */
package com.baidu.travel.ui.widget;

public interface IWidgetEventListener {

    public void onEventOccured(WidgetEventArgs param);

}
