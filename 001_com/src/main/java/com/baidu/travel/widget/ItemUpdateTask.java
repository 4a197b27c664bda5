/*
 * Runnable carrying a package that became ready. When run, it checks whether any of the cell's
 * note rows has a note id equal to the package id, and if so it has the cell register its
 * listeners again.
 */
package com.baidu.travel.widget;

import android.text.TextUtils;

import com.baidu.travel.offline.NewOfflinePackage;

/**
 * A note package became ready: when it is one of the cell's notes, the cell looks its notes'
 * packages up again (the new one gets a listener) and refreshes the downloaded icons.
 */
class ItemUpdateTask implements Runnable {
    final SceneOverviewCellNotePaView view;
    final NewOfflinePackage scene;

    ItemUpdateTask(SceneOverviewCellNotePaView view, NewOfflinePackage scene) {
        this.view = view;
        this.scene = scene;
    }

    @Override
    public void run() {
        if (view.cellItems == null) {
            return;
        }
        for (SceneCellHolder holder : view.cellItems) {
            // TextUtils.equals also matches when both ids are null.
            if (holder != null && holder.note != null && TextUtils.equals(holder.note.nid, scene.getId())) {
                // A single registerListeners call covers every row, so the loop stops at the first
                // match.
                view.registerListeners();
                return;
            }
        }
    }
}
