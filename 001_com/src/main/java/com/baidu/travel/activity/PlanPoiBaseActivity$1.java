package com.baidu.travel.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanDetail;

/**
 * Click handler for the city grid. type is the POI type used to rebuild the title.
 */
class PlanPoiBaseActivity$1 implements AdapterView.OnItemClickListener {
    final PlanPoiBaseActivity activity;
    final int type;

    PlanPoiBaseActivity$1(PlanPoiBaseActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicking the current city again only closes the panel. Otherwise the old cell is
        // deselected before mSelectCity moves, then the title and callback use the new city.
        if (this.activity.mSelectCity != position) {
            View oldCell = parent.getChildAt(this.activity.mSelectCity - parent.getFirstVisiblePosition());
            if (oldCell != null) {
                oldCell.setSelected(false);
            }
            this.activity.mSelectCity = position;
            view.setSelected(true);
            this.activity.setTitle(this.type, ((PlanDetail.CityInfo) this.activity.mPlanCity
                    .get(position)).sname);
            this.activity.onSelectItemClicked((PlanDetail.CityInfo) this.activity.mPlanCity
                    .get(this.activity.mSelectCity));
        }
        // The panel closes on every click, whether or not the city changed.
        this.activity.findViewById(R.id.CityContainLayout).setVisibility(View.GONE);
    }
}
