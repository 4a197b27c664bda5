/*
 * Shows the full guide list as a two-tab pager, one tab for domestic guides and one for foreign
 * guides, using the layout and tab strip of TopTabFragment. The adapter is built in onCreate with
 * the child fragment manager and attached in onViewCreated, once the view holding the pager
 * exists. getTab and getTabSplit build the tab and separator views the base class asks for. A tab
 * click jumps straight to its page without smooth scrolling. The search bar opens SearchActivity,
 * and the page reports view statistics on each resume.
 */
package com.baidu.travel.plugin.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.plugin.plan.common.TopTabFragment;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;

public class GuideSearchFragment extends TopTabFragment implements
        View.OnClickListener {
    public static final String TAG = GuideSearchFragment.class.getSimpleName();

    private static final int TAB_DOMESTIC = 0;

    private static final int TAB_FOREIGN = 1;

    private View mBtnBack;

    /**
     * Factory that sets an empty arguments Bundle, so getArguments is non-null for this fragment.
     */
    public static GuideSearchFragment getInstance() {
        GuideSearchFragment instance = new GuideSearchFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    private GuidePagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager makes the page fragments owned by this fragment rather than
        // by the activity.
        mAdapter = new GuidePagerAdapter(getActivity(),
                getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_bar:
            SearchActivity.start(getActivity(), 1);
            StatisticsHelper.onEvent("Searchguides_7.1",
                    "顶部搜索框点击pv");
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper
                .onEvent("Searchguides_7.1", "页面pv");
        StatisticsV4Helper.onEvent(getActivity(), "v4_guide",
                "【全部攻略页】页面总展现量");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_search_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnBack = view.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        view.findViewById(R.id.search_bar).setOnClickListener(this);
        setTitle(R.string.guide_search);
        setAdapter(mAdapter);
        // Swipes between tabs animate with DepthPageTransformer. Passing true draws the pages in
        // reverse order, so the next page is drawn below the current one.
        mViewPager
                .setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    protected View getTabSplit() {
        TextView textView = new TextView(getActivity());
        textView.setWidth(1);
        textView.setHeight(WindowControl.dip2px(getActivity(), 16));
        textView.setBackgroundResource(R.drawable.common_1_dot_separate_line);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    protected View getTab(ViewGroup parent, CharSequence text, final int index) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TextView tab = (TextView) inflater.inflate(
                R.layout.guide_search_tab_item, parent, false);
        tab.setText(text);
        tab.setTag(Integer.valueOf(index));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                int count = mTabHost.getChildCount();
                if (index != null && index >= 0 && index < count) {
                    mViewPager.setCurrentItem(index, false);
                }
            }

        });
        return tab;
    }

    /**
     * Two fixed pages. FragmentStatePagerAdapter may destroy and recreate page fragments, so
     * getItem creates a fresh one by class name each time.
     */
    public static class GuidePagerAdapter extends FragmentStatePagerAdapter {
        private static final int COUNT = 2;

        private Context mContext;

        public GuidePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than the two tab constants falls back to the domestic title.
            int strId = R.string.guide_domestic;
            switch (position) {
            case TAB_DOMESTIC:
                strId = R.string.guide_domestic;
                break;
            case TAB_FOREIGN:
                strId = R.string.guide_foreign;
                break;
            }
            return mContext.getString(strId);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Unknown positions fall back to the domestic fragment, the same as in getPageTitle.
            String className = GuideDomesticFragment.class.getName();
            switch (position) {
            case TAB_DOMESTIC:
                className = GuideDomesticFragment.class.getName();
                break;
            case TAB_FOREIGN:
                className = GuideForeignFragment.class.getName();
                break;
            default:
                className = GuideDomesticFragment.class.getName();
            }
            fragment = Fragment.instantiate(mContext, className);

            return fragment;
        }

    }

    /**
     * Returns 0 before the pager exists.
     */
    public int getCurrentPage() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Reports the pager's child view count, or 0 before the pager exists.
     */
    public int getPageCount() {
        if (mViewPager != null) {
            return mViewPager.getChildCount();
        }
        return 0;
    }
}
