package com.baidu.travel.fragment;

class GlobalSearchWithCategoryFragment$2 implements Runnable {
    final GlobalSearchWithCategoryFragment this$0;

    GlobalSearchWithCategoryFragment$2(GlobalSearchWithCategoryFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Releases the main request's count, without forcing the loading state to end.
        GlobalSearchWithCategoryFragment.mAsynReqCounts = GlobalSearchWithCategoryFragment.mAsynReqCounts - 1;
        this.this$0.dismissTip(false);
    }
}
