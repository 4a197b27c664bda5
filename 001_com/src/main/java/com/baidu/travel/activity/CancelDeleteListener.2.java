package com.baidu.travel.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog; the list stays unchanged.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

    final MyAdapter adapter;

    CancelDeleteListener(MyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
