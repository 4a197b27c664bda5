/*
 * Hosts the trip plan screen: a tabbed view pager whose pages come from a GuidePagerAdapter, plus
 * back, create-plan and filter controls. onCreate builds the adapter on the child fragment
 * manager, and onViewCreated reads sid and sname from the arguments, keeps the argument bundle and
 * the filter widget in package fields that the adapter hands to its pages, then attaches the
 * adapter. The tab bar gets each tab and divider from getTab and getTabSplit. onRemove swaps in a
 * single-page adapter showing only the best list and hides the filter bar, and showBottom shows
 * the bar again.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;

public class TripPlanFragment extends TopTabFragment implements OnClickListener, IParentCall {

    public static final String TAG = TripPlanFragment.class.getSimpleName();
    /**
     * Tab positions match GuidePagerAdapter's page order: 0 is the theme list, 1 the best list.
     */
    private static final int TAB_THEME = 0;
    private static final int TAB_MORE = 1;
    private GuidePagerAdapter mAdapter;
    /**
     * Read by GuidePagerAdapter: mBundle becomes the arguments of each page it creates, and
     * mFilterWidget goes to the best list.
     */
    Bundle mBundle;
    FilterWidget mFilterWidget;
    private String mSid;
    private String mSName;

    /**
     * Always sets an argument bundle, so getArguments, and hence mBundle, is non-null for the
     * pages.
     */
    public static TripPlanFragment getInstance() {
        TripPlanFragment f = new TripPlanFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so it exists before onViewCreated attaches it; the child fragment manager
        // keeps the pages nested in this fragment.
        mAdapter = new GuidePagerAdapter(this, getChildFragmentManager());
    }

    @Override
    public void onResume(){
        super.onResume();
        StatisticsV4Helper.onEvent(getActivity(), "v4_guide", "【全部攻略页】页面总展现量");
        StatisticsHelper.onEvent("Planlist_7.1", "行程路线二级页pv");
    }
    
    /**
     * Returns true when the press was used to collapse an expanded filter.
     */
    public boolean onBackPressed() {
        if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
            mFilterWidget.collapse();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guides, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede setAdapter below, since the adapter reads mBundle when creating pages.
        mBundle = getArguments();
        if (mBundle != null) {
            mSid = mBundle.getString("sid");
            mSName = mBundle.getString("sname");
        }
        setTitle(R.string.title_plan);

        mFilterWidget = (FilterWidget) view.findViewById(R.id.rl_right);
        view.findViewById(R.id.btn_left).setOnClickListener(this);

        view.findViewById(R.id.btn_create_plan).setOnClickListener(this);
        setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    protected View getTabSplit() {
        final TextView split = new TextView(getActivity());
        split.setWidth(1);
        // The divider is 1 pixel wide and 16 dp high, centred in the tab row.
        split.setHeight(WindowControl.dip2px(getActivity(), 16));
        split.setBackgroundResource(R.drawable.indicator_line);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        split.setLayoutParams(lp);
        return split;
    }

    @Override
    protected View getTab(ViewGroup container, CharSequence label, int pos) {
        final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.tab_layout_in_plans, container, false);
        TextView tv = (TextView) itemView.findViewById(R.id.indicator_title);
        tv.setText(label);
        tv.setTag(pos);
        itemView.setTag(pos);
        Resources r = null;
        if (pos == TAB_THEME) {
            r = getResources();
            Drawable drawable = r.getDrawable(R.drawable.ic_topic_subtab);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            // The theme tab starts selected, matching the pager's initial page 0.
            tv.setSelected(true);

        } else if (pos == TAB_MORE) {
            r = getResources();
            Drawable drawable = r.getDrawable(2130839315);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setSelected(false);
        }

        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                int tabCount = mTabHost.getChildCount();
                // Tags outside the tab host's child count are ignored; the jump happens without
                // smooth scrolling.
                if (tag != null && tag.intValue() >= 0 && tag.intValue() < tabCount) {
                    mViewPager.setCurrentItem(tag.intValue(), false);
                }

            }
        });

        return itemView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            getActivity().finish();
            break;

        case R.id.btn_create_plan:
            StatisticsHelper.onEvent("Planlist_7.1", "行程路线二级页一键行程点击pv");
            // The first statistic counts every click; without a login the user is sent to the
            // login page and no plan is created.
            if(!UserCenterManager.getInstance(getActivity()).isLogin()){
                UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
                return;
            }
            StatisticsV5Helper.onEvent("V5_1_plan_list", "一键定制行程点击量");

            StatisticsV6Helper.onEvent("V6_1_TravelPlanPage", "[行程路线]定制行程");
            PlanCreateActivity.start(getActivity(), mSName, mSid);
            break;
        }
    }


    public int getCurrentPage() {
        // 0 before the view, and so the pager, exists.
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public int getPageCount() {
        // Counts the page views the pager currently holds as children, not the adapter's page
        // count.
        return mViewPager != null ? mViewPager.getChildCount() : 0;
    }

    @Override
    public void onRemove() {
        // The flag is set before the adapter reaches the pager, so the pager sees one page, the
        // best list, from the start; getView must be non-null here.
        mAdapter = new GuidePagerAdapter(this, getChildFragmentManager());
        mAdapter.setDisplayThemeList(false);
        mViewPager.setAdapter(mAdapter);
        getView().findViewById(R.id.rl_filter).setVisibility(View.GONE);
    }

    @Override
    public void showBottom() {
        getView().findViewById(R.id.rl_filter).setVisibility(View.VISIBLE);
    }

}
