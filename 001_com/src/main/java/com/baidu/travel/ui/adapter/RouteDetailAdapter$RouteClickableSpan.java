package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.RouteDetail.Place;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;

/**
 * Clickable place name that opens the scene overview for that place.
 */
class RouteDetailAdapter$RouteClickableSpan extends ClickableSpan {
    final RouteDetailAdapter adapter;
    private RouteDetail.Place place;

    public RouteDetailAdapter$RouteClickableSpan(final RouteDetailAdapter adapter, final RouteDetail.Place place) {
        super();
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public void onClick(final View view) {
        LogUtil.i("RouteDetailAdapter", "RouteClickableSpan");
        if (this.place == null) {
            LogUtil.e("RouteDetailAdapter", "place is null.");
        }
        else {
            final Intent intent = new Intent();
            // Each extra is added only when its value is non-null.
            if (this.place.sid != null) {
                intent.putExtra("sid", this.place.sid);
            }
            if (this.place.name != null) {
                intent.putExtra("sname", this.place.name);
            }
            if (this.adapter.mParentId != null) {
                intent.putExtra("scene_parent_id", this.adapter.mParentId);
            }
            // Nothing starts if the activity has already been collected. In that case the click is
            // silently ignored.
            if (this.adapter.mActivityWeak != null) {
                final Activity activity = this.adapter.mActivityWeak.get();
                if (activity != null) {
                    intent.setClass(activity, SceneOverviewActivity.class);
                    activity.startActivity(intent);
                    StatisticsHelper.onEvent(activity.getApplicationContext(), "V2_route_page", "\u7ebf\u8def\u9014\u5f84\u70b9\u70b9\u51fb\u91cf");
                }
            }
        }
    }

    /**
     * super is not called, so neither the link colour nor the underline is applied.
     */
    @Override
    public void updateDrawState(final TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
