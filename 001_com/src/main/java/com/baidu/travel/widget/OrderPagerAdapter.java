/*
 * Adapter over a list of page views built beforehand. The same View objects are added when a page
 * is shown and removed when it is dropped, so each view serves as its own key.
 */
package com.baidu.travel.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per order card (tickets, hotels, routes).
 */
class OrderPagerAdapter extends PagerAdapter {
    final LiveAndOrderView view;
    private final List<View> pages;

    OrderPagerAdapter(LiveAndOrderView view, List<View> pages) {
        this.view = view;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page itself, so comparing identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page may be added only while it has no parent; destroyItem removes it, so it can be
        // added again later.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
