package com.baidu.travel.data;

class LvyouData$3
  extends LvyouData.RequestTask
{
  final LvyouData this$0;
  final int val$requestTarget;

  LvyouData$3(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId, int requestTarget)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.this$0 = data;
    this.val$requestTarget = requestTarget;
  }

  @Override
  public void run()
  {
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    int i = 20492;
    if (currentTask != null)
    {
      this.this$0.mLastRequestId = currentTask.getRequestId();
      // Target 1 is the server, 2 the offline package and 3 the cache. Any other value, or a
      // source that is switched off, keeps the initial error code.
      switch (this.val$requestTarget)
      {
      case 1:
        i = this.this$0.requestDataFromServer(currentTask);
        break;
      case 2:
        if (this.this$0.canOfflinePackage()) {
          i = this.this$0.requestDataFromOfflinePackage(currentTask);
        }
        break;
      case 3:
        if (this.this$0.shouldCache()) {
          i = this.this$0.requestDataFromCache(currentTask);
        }
        break;
      default:
        break;
      }
    }
    // Only a non-zero result is reported here. A zero result gets no status update from this
    // method.
    if (i != 0) {
      this.this$0.updateStatus(currentTask, 1, i);
    }
    this.this$0.RequestCompleted(currentTask);
  }
}
