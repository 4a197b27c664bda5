/*
 * Plain holder for one note row. cell is fixed at construction; the owning view fills in note,
 * view and scene afterwards.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.model.SceneNew.SceneNote;
import com.baidu.travel.offline.NewOfflinePackage;

/**
 * One note row of a SceneOverviewCellNotePaView: the note, its row view and the offline package
 * of the note that the cell listens to (null while the note has none).
 */
class SceneCellHolder {
    final SceneOverviewCellNotePaView cell;
    SceneNote note;
    View view;
    NewOfflinePackage scene;

    SceneCellHolder(SceneOverviewCellNotePaView cell) {
        this.cell = cell;
    }
}
