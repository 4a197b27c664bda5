package com.baidu.travel.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

class GuideDownloadedNotesFragment$MyLongClickItemListener implements AdapterView.OnItemLongClickListener {

    final GuideDownloadedNotesFragment mHost;

    GuideDownloadedNotesFragment$MyLongClickItemListener(GuideDownloadedNotesFragment host) {
        mHost = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Only a GuideDownloadedFragment parent can switch to delete mode. Under any other parent
        // the long press does nothing.
        Fragment parent2 = mHost.getParentFragment();
        if (parent2 != null && parent2 instanceof GuideDownloadedFragment) {
            ((GuideDownloadedFragment)parent2).turnDeleteMode();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
