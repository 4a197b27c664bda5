package com.baidu.travel.ui.widget;

/**
 * A single-method callback with no arguments and no result.
 */
public interface TextImageLayout$ReLoadListener
{
  public void reLoad();
}
