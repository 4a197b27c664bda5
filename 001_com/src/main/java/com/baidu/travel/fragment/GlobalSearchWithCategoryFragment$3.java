package com.baidu.travel.fragment;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;

class GlobalSearchWithCategoryFragment$3 implements LvyouData.DataChangedListener {
    final GlobalSearchWithCategoryFragment this$0;

    GlobalSearchWithCategoryFragment$3(GlobalSearchWithCategoryFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int arg2) {
        // The count is released on every callback, including stale ones. forceUpdate redraws the
        // list without a companion row whenever none is inserted.
        GlobalSearchWithCategoryFragment.mAsynReqCounts = GlobalSearchWithCategoryFragment.mAsynReqCounts - 1;
        this.this$0.dismissTip(false);
        if (task == null || this.this$0.getActivity() == null || this.this$0.getActivity().isFinishing() || this.this$0.mComTaskId != task.getRequestId()) {
            if (this.this$0.mAdapter != null) {
                this.this$0.mAdapter.forceUpdate();
            }
            return;
        }
        switch (status) {
            case 0:
                this.this$0.updateCompanionData();
                break;
            case 1:
                if (this.this$0.mAdapter != null) {
                    this.this$0.mAdapter.forceUpdate();
                }
                break;
            default:
                break;
        }
    }
}
