/*
 * Abstract base for screens with a row of tabs above a ViewPager. onViewCreated finds the tab
 * strip, pager, title and control bar and wires the back button; a subclass then calls setAdapter,
 * which builds one tab per page from the adapter's titles, with optional separators from
 * getTabSplit, and selects the current page's tab. Tabs carry their page index as an Integer tag,
 * which tab clicks and onPageSelected use to match tabs to pages, while separators carry none.
 * Methods that touch views must run after onViewCreated.
 */
package com.baidu.travel.plugin.plan;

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

import com.baidu.travel.statistics.RaiderTracer;

public abstract class TopTabFragment extends Fragment implements ViewPager.OnPageChangeListener{
    
    protected static final String TAG = "TopTabFragment";
    protected LinearLayout mTabHost;
    protected ViewPager mViewPager;
    private TextView mTitle;
    private LinearLayout mTopControlBar;
    
    /**
     * Each id is also the key addControlButton switches on to pick the layout to inflate.
     */
    public static final int CONTROL_BUTTON_MAP = R.id.nav_container;
    public static final int CONTROL_BUTTON_SEARCH = R.id.nav_img;
    public static final int CONTROL_BUTTON_EDIT = R.id.add_img;
    public static final int CONTROL_BUTTON_SHARE = R.id.done;
    
    public TopTabFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plan_add_traffic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabHost = (LinearLayout) view.findViewById(R.id.clickRemove);
        mViewPager = (ViewPager) view.findViewById(R.id.flingRemove);
        mTitle = (TextView) view.findViewById(R.id.sug_scene);
        ImageButton btnBack = (ImageButton)view.findViewById(R.id.sug_hostory);
        mTopControlBar = (LinearLayout) view.findViewById(R.id.sug_hot);
        mViewPager.setOnPageChangeListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        
    }
    
    protected void setTitle(int resId){
        mTitle.setText(resId);
    }
    
    protected void setTitle(String text){
        mTitle.setText(text);
    }
    
    protected void setCurrentItem(int pos) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }
    
    /**
     * Unlike setCurrentItem this does not check mViewPager, so it must not be called before
     * onViewCreated.
     */
    protected int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }
    
    /**
     * Returns null and adds nothing when the control bar is missing or the id matches no
     * CONTROL_BUTTON constant; otherwise the inflated view is also appended to the bar.
     */
    protected View addControlButton(int ButtonId) {
        View newButton = null;
        if (mTopControlBar != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (ButtonId) {
            case CONTROL_BUTTON_MAP:
                newButton = layoutInflater.inflate(R.layout.plan_add_poi_item, 
                        mTopControlBar, false);
            break;
            case CONTROL_BUTTON_SEARCH:
                newButton = layoutInflater.inflate(R.layout.plan_create_activity, 
                        mTopControlBar, false);
            break;
            case CONTROL_BUTTON_EDIT:
                newButton = layoutInflater.inflate(R.layout.plan_add_poi_header, 
                        mTopControlBar, false);
            break;
            case CONTROL_BUTTON_SHARE:
                newButton = layoutInflater.inflate(R.layout.plan_create_footer, 
                        mTopControlBar, false);
            break;
            default:
            break;
            }
            
            if (newButton != null) {
                addRightButton(newButton);
            }
        }
        return  newButton;
    }
    
    protected void addRightButton(View button){
        if(mTopControlBar != null) {
            mTopControlBar.addView(button);
        }
    }

    protected void setAdapter(PagerAdapter mAdapter) {
        if (mAdapter != null) {
            mViewPager.setAdapter(mAdapter);
            setupTabs();
            // ViewPager does not report the initial page to its listener, so without this call the
            // first tab would stay unselected.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    private void setupTabs() {
        // Old tabs are removed first, so calling setAdapter again rebuilds the strip instead of
        // appending.
        mTabHost.removeAllViews();
        PagerAdapter mAdapter = mViewPager.getAdapter();
        if (mAdapter != null) {
            final int count = mAdapter.getCount();
            if (count > 0) {
                for (int idx = 0; idx < count; ++idx) {
                    CharSequence title = mAdapter.getPageTitle(idx);
                    mTabHost.addView(getTab(mTabHost, title, idx));
                    if (mTabHost.getChildCount() > 0) {
                        // Add tab split
                        if (idx < count - 1) {
                            View split = getTabSplit();
                            if (split != null) {
                                mTabHost.addView(split);
                            }
                        }
                    }
                    
                }
            }
        }
    }

    protected View getTab(ViewGroup parent, CharSequence title, int position) {
        Button tab;
        LayoutInflater layoutInflater = (LayoutInflater) parent
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.plan_create_header,
                parent, false);
        // The layout's root must be a Button for this cast.
        tab = (Button) rootView;
        tab.setText(title);
        tab.setTag(position);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                int tabCount = mTabHost.getChildCount();
                // pos is compared with the child count of mTabHost, which includes separators.
                if (pos != null && pos >= 0 && pos < tabCount) {
                    mViewPager.setCurrentItem(pos, false);
                }
            }
        });
        return rootView;
    }
    
    protected View getTabSplit() {
        // Default: no separators.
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
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        int tabCount = mTabHost.getChildCount();
        // Only the tab whose tag equals position is selected; untagged separators are skipped.
        // Example: position 1 in the five-child strip selects the middle tab and clears tabs 0 and
        // 2.
        if (position >= 0 && position < tabCount) {
            for (int i = 0; i < tabCount; i++) {
                View tab = mTabHost.getChildAt(i);
                if (tab.getTag() != null) {
                    Integer p = (Integer) tab.getTag();
                    if (p != position) {
                        tab.setSelected(false);
                    } else {
                        tab.setSelected(true);
                    }
                }
            }
        }
        // Runs on every page change, including the one setAdapter triggers.
        RaiderTracer.addStepIfOnTrace();
    }
    
}
