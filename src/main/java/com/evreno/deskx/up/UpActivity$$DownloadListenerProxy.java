/*
 * Relays Aria download events for running and completed tasks to the UpActivity given to
 * setListener.
 */
package com.evreno.deskx.up;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public final class UpActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * Set by setListener; events arriving before that call would dereference null.
   */
  private UpActivity obj;

  @Override
  public void onTaskComplete(DownloadTask task) {
    this.obj.onTaskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    this.obj.onTaskRunning(task);
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (UpActivity) obj;
  }
}
