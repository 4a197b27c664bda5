package com.baidu.travel.ui.widget;

/**
 * 控件事件的参数，由 IWidgetEventListener.onEventOccured 传递。
 */
public class WidgetEventArgs {
}
