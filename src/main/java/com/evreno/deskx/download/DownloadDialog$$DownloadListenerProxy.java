/*
 * Forwards Aria's complete, running and fail callbacks to the matching DownloadDialog methods;
 * other events keep the base class behaviour. setListener must be called first, as obj starts out
 * null.
 */
package com.evreno.deskx.download;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public final class DownloadDialog$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
    private DownloadDialog obj;

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.taskComplete(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.running(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        // Only the task is passed on; the exception is discarded.
        obj.taskFail(task);
    }

    @Override
    public void setListener(Object obj) {
        this.obj = (DownloadDialog) obj;
    }
}
