/*
 * Fragment base that shows a title bar, a row of tab buttons and optional right-hand control
 * buttons above a ViewPager. onViewCreated caches the views, makes the back button finish the host
 * activity and registers the fragment as the pager's page listener. Subclasses then call
 * setAdapter, which builds one button per page title, optionally separated by views from
 * getTabSplit. Buttons carry their page index as a tag, and onPageSelected matches tags rather
 * than child positions, so separators do not shift the selection. Each selection also records a
 * step through RaiderTracer.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.RaiderTracer;

/**
 * 上方有水平标签切换的页面基类
 * @see mTabHost
 * @see R.layout.top_tab_fragment
 * @see R.layout.control_button_map
 * @see R.layout.control_button_search
 * @see R.layout.control_button_share
 * @see R.layout.control_button_edit
 * @see R.layout.top_tab_item_layout
 */
public abstract class TopTabFragment extends Fragment implements OnPageChangeListener {
    protected static final String TAG = "TopTabFragment";

    /**
     * These values are only compared in the switch in addControlButton to choose which button
     * layout to inflate; any other value adds nothing and returns null.
     */
    public static final int CONTROL_BUTTON_MAP = 2131625216;
    public static final int CONTROL_BUTTON_SEARCH = 2131625217;
    public static final int CONTROL_BUTTON_SHARE = 2131626354;
    public static final int CONTROL_BUTTON_EDIT = 2131626353;

    private TextView mTitle;
    protected LinearLayout mTabHost;
    protected ViewPager mViewPager;
    private LinearLayout mTopControlBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabHost = (LinearLayout) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTitle = (TextView) view.findViewById(R.id.title_text);
        ImageButton finish = (ImageButton) view.findViewById(R.id.btn_back);
        mTopControlBar = (LinearLayout) view.findViewById(R.id.top_bar_ll);

        mViewPager.setOnPageChangeListener(this);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    protected void setTitle(int resId) {
        mTitle.setText(resId);
    }

    protected void setTitle(String resId) {
        mTitle.setText(resId);
    }

    /**
     * This does nothing before onViewCreated has set the pager. getCurrentItem below has no such
     * check and needs the view to exist.
     */
    protected void setCurrentItem(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    protected int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 将由<i>buttonId</i>指定的按钮添加至右上角
     * @param buttonId 按钮类型
     * @return <i>buttonId</i>对应的View，如果<i>buttonId</i>不存在，则返回<code>null</code>。
     */
    protected View addControlButton(int buttonId) {
        View button = null;
        // mTopControlBar is null before onViewCreated or when the layout has no top_bar_ll; in
        // that case null is returned and nothing is added.
        if (mTopControlBar != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (buttonId) {
                case CONTROL_BUTTON_MAP:
                    // Inflating with the bar as parent but without attaching gives the button the
                    // bar's layout params. addRightButton then appends it after earlier buttons,
                    // so repeated calls add duplicates.
                    button = inflater.inflate(R.layout.control_button_map, mTopControlBar, false);
                    break;
                case CONTROL_BUTTON_SEARCH:
                    button = inflater.inflate(R.layout.control_button_search, mTopControlBar, false);
                    break;
                case CONTROL_BUTTON_SHARE:
                    button = inflater.inflate(R.layout.control_button_share, mTopControlBar, false);
                    break;
                case CONTROL_BUTTON_EDIT:
                    button = inflater.inflate(R.layout.control_button_edit, mTopControlBar, false);
                    break;
            }
            if (button != null) {
                addRightButton(button);
            }
        }
        return button;
    }

    /**
     * 增加的右边按钮
     * 
     * @param button
     */
    protected void addRightButton(View button) {
        if (mTopControlBar != null) {
            mTopControlBar.addView(button);
        }
    }

    protected void setAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            // A null adapter changes nothing. The adapter is set before setupTabs because
            // setupTabs reads it back from the pager. onPageSelected runs last so that the initial
            // page's button is marked.
            mViewPager.setAdapter(adapter);
            setupTabs();
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    private void setupTabs() {
        mTabHost.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            final int count = adapter.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    CharSequence title = adapter.getPageTitle(i);
                    mTabHost.addView(getTab(mTabHost, title, i));
                    // A separator follows every tab but the last, so three pages give tab0, split,
                    // tab1, split, tab2; separators appear only when getTabSplit returns a view.
                    if (mTabHost.getChildCount() > 0 && i < (count - 1)) {
                        View split = getTabSplit();
                        if (split != null) {
                            mTabHost.addView(split);
                        }
                    }
                }
            }
        }
    }

    protected View getTab(final ViewGroup parent, CharSequence title, int index) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Button button = (Button) inflater.inflate(R.layout.top_tab_item_layout, parent, false);
        button.setText(title);
        // The tag is the page index that both the click listener and onPageSelected read, so an
        // override of getTab must keep it for selection to work.
        button.setTag(index);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object index = v.getTag();
                final int count = mTabHost.getChildCount();
                if (index != null && (Integer) index >= 0 && (Integer) index < count) {
                    // Passing false switches pages without the smooth-scroll animation; the page
                    // listener still reports the new page to onPageSelected.
                    mViewPager.setCurrentItem((Integer) index, false);
                }
            }
        });
        return button;
    }

    /**
     * Returns no separator by default; a subclass overrides this method to place a view between
     * adjacent tabs.
     */
    protected View getTabSplit() {
        return null;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final int count = mTabHost.getChildCount();
        // The count includes separators, so three tabs and two separators give a count of 5. For
        // position 2, the loop selects the child at index 4, whose tag is 2, clears the other
        // tagged children and skips the untagged separators.
        if (position >= 0 && position < count) {
            for (int i = 0; i < count; i++) {
                View child = mTabHost.getChildAt(i);
                if (child.getTag() != null) {
                    if ((Integer) child.getTag() != position) {
                        child.setSelected(false);
                    } else {
                        child.setSelected(true);
                    }
                }
            }
        }
        // This runs on every call, including out-of-range positions and the call made from
        // setAdapter.
        RaiderTracer.addStepIfOnTrace();
    }

}
