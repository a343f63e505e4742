/*
 * Stand-in for Aria's scheduler listener (see com.arialyy.aria.core.Aria): the base of the
 * committed X$$DownloadListenerProxy classes; each event does nothing unless a proxy overrides it.
 */
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {
    public void onTaskStart(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskFail(TASK task, Exception e) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onNoSupportBreakPoint(TASK task) {
    }

    public abstract void setListener(Object obj);
}
