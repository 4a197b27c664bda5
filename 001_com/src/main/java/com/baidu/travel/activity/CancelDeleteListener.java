/*
 * Does nothing when the user cancels a delete confirmation dialog, so the dialog just closes. It
 * serves both the photo detail screen and MyAdapter.
 */
package com.baidu.travel.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog; the list stays unchanged.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
    final PictureAlbumImageDetailActivity activity;

    final MyAdapter adapter;

    /**
     * Each constructor sets one of activity or adapter and leaves the other null.
     */
    CancelDeleteListener(PictureAlbumImageDetailActivity activity) {
        this.activity = activity;
        this.adapter = null;
    }

    CancelDeleteListener(MyAdapter adapter) {
        this.activity = null;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
        // Do nothing
    }
}
