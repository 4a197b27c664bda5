/*
 * Shows a card with up to two travel plans for a scene, plus a title link and a create-plan
 * action. bindPlans inflates one row per plan into itemContainer and stores each PlanItem as the
 * row's tag; onClick reads that tag back to open the plan detail screen. bindPlans also records
 * the scene and city names that createPlan later passes to plan creation. When the user is logged
 * out, createPlan registers loginListener before starting the login flow.
 */
package com.baidu.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TextFormatUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.SceneNew.PlanItem;
import com.baidu.travel.model.SceneNew.ScenePlanInfo;
import com.baidu.travel.activity.PlanDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SceneOverviewCellPlanView extends RelativeLayout implements View.OnClickListener {
    private View planTitleView;
    /**
     * Image options shared by every plan row: a stub drawable shows while loading, the image is
     * scaled to EXACTLY, and results are cached in memory and on disc.
     */
    private DisplayImageOptions imageOptions = new Builder().showStubImage(R.drawable.raider_img_src)
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();

    private LinearLayout itemContainer;
    /**
     * sceneName and cityName are set only by a bindPlans call with non-empty plans, and createPlan
     * reads them, so they stay null until such a call.
     */
    String sceneName;
    String cityName;
    /**
     * Registered with UserCenterManager only in createPlan's logged-out branch, just before login
     * is requested.
     */
    private UserCenterManager.IUserInfoChangedListener loginListener = new LoginCallbackListener(this);

    public SceneOverviewCellPlanView(Context context) {
        this(context, null);
    }

    public SceneOverviewCellPlanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneOverviewCellPlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true places the layout's children directly in this view, so
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.scene_overview_cell_plan, this, true);
        planTitleView = findViewById(R.id.plan_title);
        planTitleView.setOnClickListener(new PlanTitleClickListener(SceneOverviewCellPlanView.this));
        findViewById(R.id.plan_create).setOnClickListener(new PlanCreateClickListener(SceneOverviewCellPlanView.this));
        itemContainer = (LinearLayout) findViewById(R.id.item_list);
    }

    final void createPlan() {
        if (getContext() != null) {
            // When the user is logged out, the context is cast to Activity for the login call, so
            // this branch needs the view to sit in an Activity context.
            UserManager loginManager = UserManager.getInstance(getContext());
            if (loginManager.isLoggedIn()) {
                PlanCreateActivity.start(getContext(), cityName, sceneName);
            } else {
                UserCenterManager.getInstance(getContext()).addUserChangedListener(loginListener);
                loginManager.login((Activity) getContext());
            }
        }
    }

    public void bindPlans(ScenePlanInfo scenePlanInfo, String sceneId, String sceneName, String cityName, boolean showMore) {
        // A null list or an empty list hides the whole card and leaves the stored names unchanged.
        if (scenePlanInfo == null || scenePlanInfo.list == null || scenePlanInfo.list.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        this.sceneName = sceneName;
        this.cityName = cityName;
        // At most two plans are shown: five plans give two rows, and one plan gives one row.
        int count = Math.min(2, scenePlanInfo.list.size());
        for (int i = 0; i < count; i++) {
            PlanItem item = scenePlanInfo.list.get(i);
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.scene_detail_plan_cell, itemContainer, false);
            itemContainer.addView(cell);
            cell.setOnClickListener(this);
            // The tag lets the shared onClick find the plan for whichever row was tapped.
            cell.setTag(item);
            TextView planTitle = (TextView) cell.findViewById(R.id.plan_title);
            String plan_title = item.pl_name;
            // An empty plan name falls back to the fixed placeholder text "无标题".
            if (StringUtils.isEmpty(plan_title)) {
                plan_title = "无标题";
            }
            planTitle.setText(TextFormatUtils.formatText(plan_title));
            if (!TextUtils.isEmpty(item.pic_url)) {
                ImageUtils.displayImage(item.pic_url, (ImageView) cell.findViewById(R.id.plan_image), imageOptions,
                        5);
            }

            TextView planAuthor = (TextView) cell.findViewById(R.id.plan_author);
            String authorText = null;
            // An empty nickname hides the author line instead of showing only the suffix.
            if (!StringUtils.isEmpty(item.nickname)) {
                authorText = item.nickname + "出品";
                planAuthor.setText(authorText);
            } else {
                planAuthor.setVisibility(GONE);
            }

            TextView planDays = (TextView) cell.findViewById(R.id.plan_days);
            // With days 3, budget 2000 and departure_month 5 this builds "3天 | 约￥2000元 | 5月出发". A
            // budget or month of 0 or less drops that part, leaving just "3天".
            StringBuilder planDaysText = new StringBuilder();
            planDaysText.append(item.days + "天");
            if (item.budget > 0) {
                planDaysText.append(" | 约\uffe5" + item.budget + "元");
            }
            if (item.departure_month > 0) {
                planDaysText.append(" | " + item.departure_month + "月出发");
            }
            planDays.setText(planDaysText);

            // Only the last row hides its divider, so no separator line is drawn below the final
            // plan.
            if (i == count - 1) {
                View divider = cell.findViewById(R.id.divider);
                divider.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Taps on views without a PlanItem tag are ignored. Otherwise the plan's pl_id opens the
        // detail screen.
        if (obj == null || !(obj instanceof PlanItem)) {
            return;
        }
        PlanItem item = (PlanItem) v.getTag();
        if (getContext() != null) {
            PlanDetailActivity.startPlanDetailActivity(getContext(), item.pl_id, null);
        }
    }
}
