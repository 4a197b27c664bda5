/*
 * Keeps the banner dot indicator in step with the gallery selection by mapping the gallery's very
 * large positions back to a banner index.
 */
package com.baidu.travel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.ui.widget.DocIndicator;

class SimpleOnItemSelectedClickListener implements AdapterView.OnItemSelectedListener {
    final DiscoverFragment fragment;
    private DocIndicator indicator;
    private int size;

    public SimpleOnItemSelectedClickListener(DiscoverFragment fragment, DocIndicator indicator, int size) {
        this.fragment = fragment;
        this.indicator = indicator;
        this.size = size;
    }

    public void setIndicator(DocIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // size is fixed at construction; with 4 banners, position 1073741821 % 4 = 1 marks the
        // second dot, and the bounds check skips indexes the adapter no longer has.
        int size1 = position % size;
        if (size1 >= 0 && fragment.bannerAdapter != null && size1 < fragment.bannerAdapter.getCount()) {
            indicator.setCurrent(size1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
