package com.baidu.travel.ui.widget;

import android.view.View;

import com.baidu.travel.activity.TextDetailActivity;

class TravelTextView$1 implements View.OnClickListener {

    final TravelTextView mTextView;

    TravelTextView$1(TravelTextView textView) {
        mTextView = textView;
    }

    @Override
    public void onClick(View v) {
        // mTitle is set before this listener is attached in onLayout, so it is non-null here.
        TextDetailActivity.start(mTextView.getContext(), mTextView.mTitle.getText().toString(),
                mTextView.getText().toString());
    }
}
