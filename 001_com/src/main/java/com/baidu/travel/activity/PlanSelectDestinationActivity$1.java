package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;

/**
 * Click handler for recommendation rows. Each row's tag holds its item.
 */
class PlanSelectDestinationActivity$1 implements View.OnClickListener {
    final PlanSelectDestinationActivity activity;

        PlanSelectDestinationActivity$1(PlanSelectDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatisticsHelper.onEvent("plan_destination_selection", "【NA目的地选择】推荐目的地点击");
        PlanSelectDestination.DestinationItem item = (PlanSelectDestination.DestinationItem) v.getTag();
        if (item != null) {
            // Caps the selection at 20 cities: at 20 a toast is shown and nothing is added. A sid
            // already chosen is ignored silently, because selectedSid.add returns false.
            if (this.activity.selectedList.size() >= 20) {
                DialogUtils.showToast(R.string.toast_plan_max_count);
            } else if (this.activity.selectedSid.add(item.sid)) {
                this.activity.selectedList.add(item);
                this.activity.addCityToSelectedContainer(item, true);
            }
        }
    }
}
