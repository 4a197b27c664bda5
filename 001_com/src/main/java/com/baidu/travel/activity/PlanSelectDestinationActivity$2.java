package com.baidu.travel.activity;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;

/**
 * Listener for PlanRecommendData results.
 */
class PlanSelectDestinationActivity$2 implements LvyouData.DataChangedListener {
    final PlanSelectDestinationActivity activity;

        PlanSelectDestinationActivity$2(PlanSelectDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask loader, int type, int flag) {
        switch (type) {
        // Only type 0 is handled, and flag is not read. A missing recommend scene leaves the list
        // unchanged. Other types are ignored.
        case 0:
            if (this.activity.mRecommendData != null) {
                if (this.activity.mRecommendData.getRecommendScene() != null)
                    this.activity.mRecommandAdapter.updateData(this.activity.mRecommendData
                            .getRecommendScene().recommend_scenes);
            }
            break;
        }
    }
}
