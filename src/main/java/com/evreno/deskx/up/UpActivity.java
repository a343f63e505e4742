/*
 * A self-update screen: start stores the update data in a static field and opens the activity,
 * whose onCreate registers with Aria and downloads the app file into the cache directory as
 * newApp.apk. Aria calls onTaskRunning and onTaskComplete through the listener proxy; both ignore
 * tasks whose key differs from mUrl. On completion the file's MD5 is compared with the expected
 * one: a match leads to installation, and a mismatch returns to IndexActivity. onDestroy removes
 * the task record and unregisters, and it clears the static data only when the activity is
 * finishing.
 */
package com.evreno.deskx.up;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.App;
import com.evreno.deskx.MainBean;
import com.evreno.deskx.R;
import com.evreno.deskx.base.BaseActivity;
import com.evreno.deskx.index.IndexActivity;

import java.io.File;

public class UpActivity extends BaseActivity {
    private static final String TAG = "UpActivity";
    /**
     * Static so that start, a static method, can hand data to the instance it launches.
     */
    private static MainBean.UpData mUpData = null;
    /**
     * Key of this screen's download, used to filter Aria events.
     */
    private String mUrl;

    @BindView(R.id.pb_up)
    ContentLoadingProgressBar pb_up;
    @BindView(R.id.tv_up_title)
    TextView tv_up_title;
    @BindView(R.id.tv_up_progress)
    TextView tv_up_progress;

    public static void start(MainBean.UpData upData) {
        // Without update data the index screen opens instead.
        if (upData == null) {
            ActivityUtils.startActivity(IndexActivity.class);
            return;
        }
        mUpData = upData;
        ActivityUtils.startActivity(UpActivity.class);
    }

    // 下载app
    private void downloadApp(String url) {
        // An existing record for the same URL is removed first, so the download starts again from
        // zero.
        if (Aria.download(this).taskExists(url)) Aria.download(this).load(url).removeRecord();
        new Thread() {
            @Override
            public void run() {
                super.run();
                mUrl = url;
                Aria.download(this).load(url)
                        .setFilePath(App.getInstance().getCacheDir() + "/newApp.apk", true)
                        .resetState().start();
            }
        }.start();
    }

    public void onTaskComplete(DownloadTask task) {
        if (task.getKey().equals(mUrl)) {
            LogUtils.d(task.getDownloadEntity().getFileName() + "，下载完成");
            tv_up_progress.setText(R.string.p100);
            pb_up.setProgress(100);
            String md5 = FileUtils.getFileMD5ToString(task.getDownloadPath());
            // An empty MD5, from a file that could not be read, counts as a mismatch.
            if (StringUtils.isEmpty(md5) || !md5.equals(mUpData.getMd5())) {
                ToastUtils.showShort("下载文件MD5错误！");
                ActivityUtils.startActivity(IndexActivity.class);
                finish();
            } else {
                installAndOpen(FileUtils.getFileByPath(task.getDownloadPath()));
            }
        }
    }

    // 任务运行中
    public void onTaskRunning(DownloadTask task) {
        if (task.getKey().equals(mUrl)) {
            long len = task.getFileSize();
            // Multiplication happens in long before the cast: 3,000,000 of 12,000,000 bytes gives
            // 300,000,000 / 12,000,000 = 25; an unknown size (0 or less) shows 0%.
            int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;
            tv_up_progress.setText(p + "%");
            pb_up.setProgress(p);
            Log.e(TAG, task.getDownloadEntity().getFileName() + "- - - - -" + p);
        }
    }

    // 安装下载的APP
    private void installAndOpen(File file) {
        try {
            // Recursively gives the APK's directory mode 755, making it readable by other
            // processes; waitFor blocks until chmod exits, so installation starts only afterwards.
            Runtime.getRuntime().exec(new String[]{"chmod", "-R", "755", file.getParent()}).waitFor();
            AppUtils.installApp(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the download starts, so its events reach this activity.
        Aria.download(this).register();
        if (mUpData != null) downloadApp(mUpData.getAppfile());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUrl is empty when no download was started.
        if (!StringUtils.isEmpty(mUrl)) {
            if (Aria.download(this).taskExists(mUrl)) Aria.download(this).load(mUrl).removeRecord();
        }
        Aria.download(this).unRegister();
        // Kept when the activity is only being recreated, so the new instance restarts the
        // download with the same data.
        if (isFinishing()) mUpData = null;
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.startActivity(IndexActivity.class);
        finish();
    }
}
