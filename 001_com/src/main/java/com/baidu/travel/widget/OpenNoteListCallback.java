/*
 * Dialog button callback that opens the note list for the cell's scene using the cell's context.
 */
package com.baidu.travel.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.travel.ui.SceneNoteActivity;

/**
 * Once the prompt is confirmed, opens the note list of the cell's scene.
 */
class OpenNoteListCallback implements DialogInterface.OnClickListener {
    final SceneOverviewCellNotePaView view;

    OpenNoteListCallback(SceneOverviewCellNotePaView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The scene id goes in the extra "sid". The button index is ignored, so any button given
        // this callback opens the list.
        view.getContext().startActivity(
                new Intent(view.getContext(), SceneNoteActivity.class).putExtra("sid", view.sceneId));
    }
}
