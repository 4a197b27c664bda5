/*
 * Variant of the tab fragment that inflates its own layout with a separate tabs container and
 * banner. enableTabs can hide the tab row while keeping the banner visible. The flag is stored
 * first, so a call made before the view exists takes effect when onViewCreated runs.
 */
package com.baidu.travel.plugin.plan.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.travel.plugin.plan.lib.R;

/**
 * 没有标题的TopTabFragment
 * 
 */
public abstract class TopTabNoTitleFragment extends TopTabFragment {

    private View mTabContainer;
    private View mTitleBar;

    private boolean mEnableTabs = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否显示tabs
     * 
     * @param enable
     */
    protected void enableTabs(boolean enable) {
        mEnableTabs = enable;
        // Before onViewCreated the views are still null, so only the flag is saved and applied
        // later.
        if (mTabContainer == null || mTitleBar == null) {
            return;
        }

        if (mEnableTabs) {
            mTabContainer.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTabContainer.setVisibility(View.GONE);
            // The banner stays visible in both branches; only the tab container is toggled.
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_tab_no_title_fragment,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first and binds its fields, such as the pager, tab row and title,
        // from this layout.
        super.onViewCreated(view, savedInstanceState);

        final View tabs = view.findViewById(R.id.tabs);
        View titlebar = view.findViewById(R.id.banner);
        ImageButton tabsBack = (ImageButton) view.findViewById(R.id.btn_back);

        // store them
        mTabContainer = tabs;
        mTitleBar = titlebar;

        if (mEnableTabs) {
            tabs.setVisibility(View.VISIBLE);
            titlebar.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
            titlebar.setVisibility(View.VISIBLE);
        }

        if (tabsBack != null) {
            // This replaces the listener the base class put on the same back button, keeping the
            // same action of finishing the activity.
            tabsBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }
}
