package com.baidu.travel.data;

class LvyouData$1
  implements Runnable
{
  final LvyouData this$0;
  final LvyouData.RequestTask val$requestTask;
  final int val$status;
  final int val$result;

  LvyouData$1(LvyouData data, LvyouData.RequestTask requestTask, int status, int result)
  {
    this.this$0 = data;
    this.val$requestTask = requestTask;
    this.val$status = status;
    this.val$result = result;
  }

  @Override
  public void run()
  {
    // Every listener is called while the list's monitor is held, so code synchronizing on the same
    // list waits until all callbacks return.
    synchronized (this.this$0._dataChangedListeners)
    {
      for (LvyouData.DataChangedListener listener : this.this$0._dataChangedListeners) {
        listener.DataStatusChanged(this.val$requestTask, this.val$status, this.val$result);
      }
    }
  }
}
