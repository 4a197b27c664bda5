/*
 * Puts each download on one shared single-thread executor, so downloads run one at a time in the
 * order given.
 */
package com.baidu.travel.offline;

import android.content.Context;

import com.baidu.travel.net.job.DownloadFileTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the offline package downloads one after another on a worker thread; cancel and pause
 * reach a task whether it waits or runs (it checks them before each read).
 */
class OfflinePackageDownloadManager {

    /**
     * One thread for the whole process: a long download holds back every download queued after it.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    static void download(Context context, final DownloadFileTask task) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Acts on the task object directly rather than through the executor, so it reaches a task
     * still waiting in the queue.
     */
    static void cancel(Context context, DownloadFileTask task) {
        task.cancel();
    }

    static void pause(Context context, DownloadFileTask task) {
        task.pause();
    }
}
