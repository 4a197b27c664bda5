package com.baidu.travel.data;

class LvyouData$4
  extends LvyouData.RequestTask
{
  final LvyouData this$0;

  LvyouData$4(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    super(data, url, params, postUrlParams, bodies, requestId);
    this.this$0 = data;
  }

  @Override
  public void run()
  {
    LvyouData.RequestTask currentTask = LvyouData.getCurrentTask();
    // The non-zero default reports a missing current task as a failure. The task is still
    // completed afterwards.
    int i = 20492;
    if (currentTask != null)
    {
      this.this$0.mLastRequestId = currentTask.getRequestId();
      i = this.this$0.postDataToServer(currentTask);
    }
    if (i != 0) {
      this.this$0.updateStatus(currentTask, 1, i);
    }
    this.this$0.RequestCompleted(currentTask);
  }
}
