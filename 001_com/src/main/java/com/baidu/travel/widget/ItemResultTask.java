/*
 * Runnable carrying a package whose state changed. When run, it walks the cell's holders and
 * refreshes the downloaded icon of each row that holds that same package object.
 */
package com.baidu.travel.widget;

import com.baidu.travel.offline.NewOfflinePackage;

/**
 * A note package the cell listens to changed: the downloaded icon of its row is refreshed.
 */
class ItemResultTask implements Runnable {
    final SceneOverviewCellNotePaView view;
    final NewOfflinePackage scene;

    ItemResultTask(SceneOverviewCellNotePaView view, NewOfflinePackage scene) {
        this.view = view;
        this.scene = scene;
    }

    @Override
    public void run() {
        if (view.cellItems == null) {
            return;
        }
        for (SceneCellHolder holder : view.cellItems) {
            // Compares by identity, so only the exact package instance stored in the holder
            // matches, not an equal one.
            if (holder != null && holder.scene != null && holder.scene == scene) {
                view.updateDownloadedIcon(holder);
            }
        }
    }
}
