/*
 * Progress dialog that downloads an app package, checks it and installs it. show() starts an Aria
 * download of the bean's file URL into the cache, running() mirrors the percent on the bar, and
 * taskComplete() compares the file's MD5 with the bean's before installing on a worker thread.
 * Failures show a toast and dismiss; dismiss() drops the Aria record and unregisters.
 */
package com.evreno.deskx.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.home.AppBean;
import com.evreno.deskx.utils.Utils;

import java.io.File;

/**
 * 更新下载应用
 */

public class DownloadDialog extends ProgressDialog {

  private static final String TAG = "DownloadDialog";
  private final String mUrl;
  private final AppBean mAppBean;
  private String mPath;
  private final String mPackageName; //包名

  public DownloadDialog(Context context, AppBean appBean) {
    super(context);
    this.mUrl = appBean.getAppfile();
    this.mPackageName = appBean.getPackagename();
    this.mAppBean = appBean;
    init();
  }

  private void init() {
    Aria.download(this).register();
    setTitle(getContext().getString(R.string.title_down_title));
    setProgressStyle(STYLE_HORIZONTAL);
    // Only the base folder is set here; show() appends the file name.
    mPath = App.getInstance().getCacheDir() + "/app/";
  }

  @Override
  public void show() {
    super.show();
    // Without a bean or a URL there is nothing to fetch, so the dialog closes right after it
    // appears.
    if (mAppBean != null && !TextUtils.isEmpty(mUrl)) {
      // The file is named after the expected MD5, e.g. "abc_app.apk" for MD5 "abc".
      mPath += mAppBean.getMd5() + "_app.apk";
      Aria.download(this)
          .load(mUrl)
          .setFilePath(mPath, true)
          .resetState()
          .start();
    } else {
      ToastUtils.showShort(R.string.msg_download_failure);
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (!TextUtils.isEmpty(mUrl)) {
      if (Aria.download(this).taskExists(mUrl)) {
        Aria.download(this).load(mUrl).removeRecord();
      }
    }
    Aria.download(this).unRegister();
  }

  // 在这里处理任务执行中的状态，如进度进度条的刷新
  void running(DownloadTask task) {
    // Comparing keys keeps progress from other downloads from moving this dialog's bar.
    if (task.getKey().equals(mUrl)) {
      int p = task.getPercent();   //任务进度百分比
      setProgress(p);
      Log.e(TAG, task.getKey() + " - -下载进度- - " + p);
    }
  }

  void taskFail(DownloadTask task) {
    if (task.getKey().equals(mUrl)) {
      ToastUtils.showShort(R.string.msg_download_failure);
      dismiss();
    }
  }

  void taskComplete(final DownloadTask task) {
    if (task.getKey().equals(mUrl)) {
      // The bar is held at 99 and the dialog made uncancelable while the package is checked and
      // installed; it reaches 100 only once installing ends or fails.
      setProgress(99);
      setCancelable(false);
      setCanceledOnTouchOutside(false);
      String md5 = FileUtils.getFileMD5ToString(task.getDownloadPath());
      Log.d(TAG, "path ==> " + task.getDownloadPath());
      Log.d(TAG, "md5Code ==> " + md5);
      if (md5.equals(mAppBean.getMd5())) { // 开始安装
        // installApp runs chmod and waits for it, so it is kept off the calling thread.
        new Thread() {
          @Override
          public void run() {
            super.run();
            installApp(FileUtils.getFileByPath(task.getDownloadPath()));
          }
        }.start();
      } else {
        setProgress(100);
        ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_download_failure));
        dismiss();
      }
    }
  }

  /**
   * 安装app
   *
   * @param file 安装包
   */
  private void installApp(File file) {
    try {
      // 755 lets others read and list the package folder, and waitFor makes sure chmod has
      // finished before the install starts.
      Runtime.getRuntime().exec(new String[]{"chmod", "-R", "755", file.getParent()}).waitFor(); //修改apk目录权限为755，改完再安装
      // Type 0 tries only a silent install and returns early; other types fall back to
      // AppUtils.installApp when the silent install fails.
      if (App.getType() == 0) {
        if (Utils.installAppSilent(file)) { // 安装成功
          setProgress(100);
          if (AppUtils.isAppInstalled(mPackageName)) { //安装成功
            try {
              AppUtils.launchApp(mPackageName);
            } catch (Exception e) {
              e.printStackTrace();
              ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_start_failure));
            }
          }
        } else {
          setProgress(100);
          ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_install_failure));
        }
        dismiss();
        return;
      } else {
        if (Utils.installAppSilent(file)) { // 安装成功
          setProgress(100);
          if (AppUtils.isAppInstalled(mPackageName)) { //安装成功
            try {
              AppUtils.launchApp(mPackageName);
            } catch (Exception e) {
              ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_start_failure));
            }
          }
        } else {
          try {
            // As a fallback the package is handed to AppUtils.installApp, and its errors are shown
            // as an install failure.
            AppUtils.installApp(file);
          } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_install_failure));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.showShort(App.getInstance().getContext().getString(R.string.msg_install_failure));
    }
    // Reached by non-zero types and after any exception, so the dialog closes in both cases.
    setProgress(100);
    dismiss();
  }
}
