/*
 * Starts or installs catalogue apps. startApp launches the package only when it is installed at
 * the required version or newer, and otherwise opens the download dialog. installAppSilent runs pm
 * install -r on a file.
 */
package com.evreno.deskx.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.brasarel.project.ApkEditorLoader;
import com.evreno.deskx.App;
import com.evreno.deskx.download.DownloadDialog;
import com.evreno.deskx.home.AppBean;

import java.io.File;

public class Utils {
    /**
     * 已安装且版本不低于要求时启动应用，否则下载安装
     */
    public static void startApp(Context context, AppBean appBean) {
        String packageName = appBean.getPackagename();
        if (ApkEditorLoader.checkApkExist(context, packageName)
                && AppUtils.getAppVersionCode(packageName) >= appBean.getVersioncode()) {
            AppUtils.launchApp(packageName);
        } else {
            new DownloadDialog(context, appBean).show();
        }
    }

    /**
     * 通过 pm install 静默安装
     */
    public static boolean installAppSilent(File file) {
        // Root is requested only when the box is not a system-signed one, meaning type is not 0.
        // Success is judged by the word success appearing in the output, ignoring case, not by the
        // exit code.
        ShellUtils.CommandResult result = ShellUtils.execCmd("pm install -r \"" + file.getAbsolutePath() + "\"", App.getType() != 0);
        return result.successMsg != null && result.successMsg.toLowerCase().contains("success");
    }
}
