/*
 * Click handler for an author name: it reads the uid from the clicked view's tag and opens that
 * user's page with the cell's context.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.activity.TravelMainActivity;

/**
 * An author name opens that user's page; the name view carries the uid as its tag.
 */
class AuthorClickListener implements View.OnClickListener {
    final SceneOverviewCellNotePaView view;

    AuthorClickListener(SceneOverviewCellNotePaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String or null; a tag of any other type fails the cast.
        TravelMainActivity.startTravelMainActivity(view.getContext(), (String) v.getTag());
    }
}
