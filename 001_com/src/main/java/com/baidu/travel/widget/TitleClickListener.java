/*
 * Forwards a title click according to the cell's isNoteMode flag: openNoteList when it is true,
 * openScenePicList when it is false.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * The cell's title opens the full list: the scene's notes in note mode, its albums otherwise.
 */
class TitleClickListener implements View.OnClickListener {
    final SceneOverviewCellNotePaView view;

    TitleClickListener(SceneOverviewCellNotePaView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.isNoteMode) {
            view.openNoteList();
        } else {
            view.openScenePicList();
        }
    }
}
