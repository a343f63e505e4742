/*
 * Background service that downloads files on request over EventBus and reports the results back
 * over EventBus. A posted Task clears any old Aria record for its URL, checks that the target name
 * stays inside the cache download folder, then starts the download; a ClearTask only clears the
 * record. Aria callbacks reach the on* methods through the listener proxy, and completion or
 * failure is posted as a DownLoad event keyed by URL. onCreate registers with Aria and EventBus,
 * and onDestroy undoes both.
 */
package com.evreno.deskx.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evreno.deskx.App;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MD5和文件大小可以校验文件是否完整
 */

public class DownLoadService extends Service {

  private static final String TAG = "DownLoadService";
  private String path = "";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Downloads go under the app cache directory, and isInDownloadDir checks against this same
    // base path.
    path = App.getInstance().getCacheDir() + "/download/";
    Aria.download(this).register();
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)  // 必须有此事件处理方法
  public void getTask(Task task) {
    LogUtils.d("接收到任务" + task.getUrl());
    // Any existing record for this URL is dropped so the start below begins a fresh task.
    if (Aria.download(this).taskExists(task.getUrl())) {
      Aria.download(this).load(task.getUrl()).removeRecord();
    }
    String filePath = path + task.getName();
    // A name such as "../x" resolves outside the folder and is refused before anything is
    // downloaded.
    if (!isInDownloadDir(filePath)) {
      LogUtils.e("文件名无效" + task.getName());
      return;
    }
    Aria.download(this)
        .load(task.getUrl())
        .setFilePath(filePath, true)
        .resetState()
        .start();
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)  // 必须有此事件处理方法
  public void clearTask(ClearTask clearTask) {
    LogUtils.d("接收到取消任务" + clearTask.getUrl());
    if (Aria.download(this).taskExists(clearTask.getUrl())) {
      Aria.download(this).load(clearTask.getUrl()).removeRecord();
    }
  }

  private boolean isInDownloadDir(String filePath) {
    try {
      // Canonical paths resolve ".." and links, and the trailing separator stops a sibling such as
      // "download2" from passing the prefix test; any IO error counts as outside.
      String base = new File(path).getCanonicalPath() + File.separator;
      return new File(filePath).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Aria.download(this).unRegister();
    EventBus.getDefault().unregister(this);
  }

  public void onNoSupportBreakPoint(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "该下载链接不支持断点");
  }

  public void onTaskStart(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "，开始下载");
  }

  public void onTaskStop(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "，停止下载");
  }

  public void onTaskCancel(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "，取消下载");
  }

  public void onTaskFail(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "，下载失败");
    DownLoad downLoad = new DownLoad();
    downLoad.setCode(-1);
    // Failure is posted with code -1 and the task key, so subscribers can match it to the URL they
    // asked for.
    downLoad.setUrl(task.getKey());
    EventBus.getDefault().post(downLoad);
  }

  public void onTaskComplete(DownloadTask task) {
    LogUtils.d(task.getDownloadEntity().getFileName() + "，下载完成");
    // On success the file and its MD5 are posted with code 0, so receivers can check that the file
    // is complete.
    File file = FileUtils.getFileByPath(task.getDownloadPath());
    String md5 = FileUtils.getFileMD5ToString(file);
    DownLoad downLoad = new DownLoad();
    downLoad.setFile(file);
    downLoad.setMd5(md5);
    downLoad.setCode(0);
    downLoad.setUrl(task.getKey());
    EventBus.getDefault().post(downLoad);
  }

  //在这里处理任务执行中的状态
  public void onTaskRunning(DownloadTask task) {
    String len = task.getConvertCurrentProgress();
    int p = task.getPercent();  //任务进度百分比
    Log.e(TAG, task.getDownloadEntity().getFileName() + "- - 文件大小" + len + " - - - 文件进度" + p);
  }
}
