/*
 * Forwards gallery item clicks to DiscoverFragment.onClick with the clicked view, which routes
 * them by view id and the R.id.home_model tag.
 */
package com.baidu.travel.fragment;

import android.view.View;
import android.widget.AdapterView;

class SimpleOnItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment fragment;

    SimpleOnItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onClick(view);
    }
}
