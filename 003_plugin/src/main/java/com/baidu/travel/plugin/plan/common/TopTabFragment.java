/*
 * Abstract base fragment for a screen with a title, a back button, a right-hand control bar, a row
 * of tab buttons and a ViewPager below them. onViewCreated looks up these views and registers the
 * fragment as the pager's page listener, so setTitle, setAdapter and getCurrentItem only work
 * after that callback. setAdapter builds one tab button per adapter page, with optional divider
 * views from getTabSplit between them. Tapping a tab moves the pager to that page without
 * animation. Each page change comes back through onPageSelected, which marks the tab with the
 * matching position as selected.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.plugin.plan.lib.R;

/**
 * 公共tab底图
 * 
 */
public abstract class TopTabFragment extends Fragment implements
        ViewPager.OnPageChangeListener {
    protected static final String TAG = "TopTabFragment";

    // 父容器tab对应的viewgroup
    protected LinearLayout mTabHost;
    /**
     * Filled in onViewCreated; null until then, which setCurrentItem guards against but
     * getCurrentItem and setAdapter do not.
     */
    protected ViewPager mViewPager;

    private TextView mTitle;
    private LinearLayout mTopControlBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_tab_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup tabs
        mTabHost = (LinearLayout) view.findViewById(R.id.top_tab_bar);
        mViewPager = (ViewPager) view.findViewById(R.id.content_pager);
        mTitle = (TextView) view.findViewById(R.id.title);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        mTopControlBar = (LinearLayout) view.findViewById(R.id.top_control_bar);
        // Page changes are routed to onPageSelected below, which keeps the tab buttons' selected
        // state in step with the pager.
        mViewPager.setOnPageChangeListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * 设置标题
     * 
     * @param resId
     */
    protected void setTitle(int resId) {
        mTitle.setText(resId);
    }

    protected void setTitle(String text) {
        mTitle.setText(text);
    }

    /**
     * 设置当前显示的tab
     * 
     * @param pos
     */
    protected void setCurrentItem(int pos) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }

    protected int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 添加控制按钮
     * 
     * @param ButtonId
     * @return the view added!
     */
    protected View addControlButton(int ButtonId) {
        if (mTopControlBar == null) {
            return null;
        }

        // Buttons are inflated with attachToRoot false so they get layout params from the control
        // bar, then attached separately by addRightButton.
        LayoutInflater inflator = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View btn = null;
        // Only these four ids are recognised; any other id leaves btn null, so nothing is added
        // and null is returned.
        if (ButtonId == R.id.top_control_edit) {
            btn = inflator.inflate(R.layout.top_control_edit, mTopControlBar,
                    false);
        } else if (ButtonId == R.id.top_control_search) {
            btn = inflator.inflate(R.layout.top_control_search, mTopControlBar,
                    false);
        } else if (ButtonId == R.id.top_control_share) {
            btn = inflator.inflate(R.layout.top_control_share, mTopControlBar,
                    false);
        } else if (ButtonId == R.id.top_control_map) {
            btn = inflator.inflate(R.layout.top_control_map, mTopControlBar,
                    false);
        }

        if (btn != null) {
            addRightButton(btn);
        }

        return btn;
    }

    /**
     * 添加右上角的按钮
     */
    protected void addRightButton(View view) {
        if (mTopControlBar != null) {
            mTopControlBar.addView(view);
        }
    }

    protected void setAdapter(PagerAdapter adapter) {
        // A null adapter is ignored, leaving the current tabs and pages as they are.
        if (adapter != null) {
            mViewPager.setAdapter(adapter);
            setupTabs();
            // Marks the tab for the pager's current page as selected right away, instead of
            // waiting for the first page change.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    private void setupTabs() {
        // Clears old tabs so calling setAdapter again rebuilds the row rather than appending to
        // it.
        mTabHost.removeAllViews();

        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);
                mTabHost.addView(getTab(mTabHost, title, i));
                // Puts a divider after every tab except the last; for 3 pages the row becomes
                // tab0, split, tab1, split, tab2, so it has 5 children.
                if (mTabHost.getChildCount() > 0 && i < count - 1) {
                    View v = getTabSplit();
                    if (v != null) {
                        mTabHost.addView(v);
                    }
                }
            }
        }
    }

    /**
     * Subclasses may override this to build their own tab view; the default inflates a Button
     * showing the page title.
     */
    protected View getTab(ViewGroup parent, CharSequence title, int position) {
        LayoutInflater inflator = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Button ct = (Button) inflator.inflate(R.layout.top_tab_bar_item,
                parent, false);
        ct.setText(title);
        // The Integer tag records the page index; onPageSelected relies on it to tell tabs apart
        // from untagged dividers.
        ct.setTag(Integer.valueOf(position));
        ct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();

                int count = mTabHost.getChildCount();
                // The position is checked against the number of children in the tab row, which
                // includes any divider views.
                if (position != null && position >= 0 && position < count) {
                    mViewPager.setCurrentItem(position, false);
                }
            }
        });
        return ct;
    }

    /**
     * 由子类实现不同的tab split
     */
    protected View getTabSplit() {
        // The default adds no dividers; a subclass returns a fresh view each time because it is
        // called once per gap.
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

    // Override OnPageChangeListener
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTabHost.getChildCount();
        if (position >= 0 && position < count) {
            for (int i = 0; i < count; i++) {
                View child = mTabHost.getChildAt(i);
                if (child.getTag() == null) {
                    continue;
                }

                // Only tabs reach this point, because untagged children are skipped above; with
                // tags 0, 1 and 2 and position 2, only the third tab ends up selected.
                int t = (Integer) child.getTag();
                if (t != position) {
                    child.setSelected(false);
                } else {
                    child.setSelected(true);
                }
            }
        }
    }
}
