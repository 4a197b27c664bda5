/*
 * Variant of the tab fragment that inflates a layout without title text and lets a subclass hide
 * the tab row while keeping the title bar. enableTabs stores its flag, so a call made before the
 * views exist still applies when onViewCreated finds them. Later calls change visibility at once.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.travel.R;

/**
 * 上方有水平标签切换的页面基类, 不显示标题
 * @see mTabHost
 * @see R.layout.top_tab_no_title_activity
 * @see R.layout.control_button_map
 * @see R.layout.control_button_search
 * @see R.layout.control_button_share
 * @see R.layout.control_button_edit
 * @see R.layout.top_tab_item_layout
 */
public abstract class TopTabNoTitleFragment extends TopTabFragment {
    private boolean mEnableTabs = true;
    private View mTabContainer, mTitleBar;    // sub-views
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Only the tab container's visibility depends on enable; the title bar is made visible in both
     * cases. The views are null until onViewCreated, so an early call only records the flag.
     */
    protected void enableTabs(boolean enable) {
        mEnableTabs = enable;
        if (mTabContainer != null && mTitleBar != null) {
            if (mEnableTabs) {
                mTabContainer.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
            } else {
                mTabContainer.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_tab_no_title_activity, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass first caches the pager and tab host and registers the page listener, so
        // building tabs through setAdapter still works with this layout.
        super.onViewCreated(view, savedInstanceState);
        
        View tc = view.findViewById(R.id.tabs_container);
        View tb = view.findViewById(R.id.title_bar);
        ImageButton finish = (ImageButton)view.findViewById(R.id.btn_back);
        
        mTabContainer = tc;
        mTitleBar = tb;
        
        if (mEnableTabs) {
            tc.setVisibility(View.VISIBLE);
            tb.setVisibility(View.VISIBLE);
        } else {
            tc.setVisibility(View.GONE);
            tb.setVisibility(View.VISIBLE);
        }
        
        if (finish != null) {
            // Setting a listener here replaces the one the superclass attached to the same button;
            // both finish the host activity.
            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }
}
