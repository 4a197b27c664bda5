package com.baidu.travel.data;

class LvyouData$2
  extends LvyouData.RequestTask
{
  final LvyouData this$0;

  LvyouData$2(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.this$0 = data;
  }

  @Override
  public void run()
  {
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    // Starts as an error code. It stays non-zero when there is no current task, or when there is
    // no URL and the offline package did not serve the request.
    int i = 20492;
    if (currentTask != null)
    {
      this.this$0.mLastRequestId = currentTask.getRequestId();
      // Prefer the offline package; fall back to the network when it can't serve the request
      if ((this.this$0.canOfflinePackage()) && (this.this$0.requestDataFromOfflinePackage(currentTask) == 0)) {
        i = 0;
      } else if (currentTask.getUrl() != null) {
        i = this.this$0.requestDataFromNetwork(currentTask);
      }
    }
    if (i != 0) {
      this.this$0.updateStatus(currentTask, 1, i);
    }
    // Runs on every path, including failure and a null task.
    this.this$0.RequestCompleted(currentTask);
  }
}
