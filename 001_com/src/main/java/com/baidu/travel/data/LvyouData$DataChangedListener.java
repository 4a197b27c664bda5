package com.baidu.travel.data;

/**
 * Called with the task, a status and a result code on each change.
 */
public abstract interface LvyouData$DataChangedListener
{
  public abstract void DataStatusChanged(LvyouData$RequestTask task, int status, int result);
}
