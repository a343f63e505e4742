/*
 * Application that stores itself as the process-wide instance, initialises the utility library and
 * starts the download service when the process starts. It also holds two static fields that
 * screens read and write: the server data version and the auto-start flag.
 */
package com.evreno.deskx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evreno.deskx.download.DownLoadService;

public class App extends Application {
    private static App instance;
    /**
     * 服务器下发的数据版本号，各页面的缓存以此判断是否过期
     */
    public static int dataVersion = 0;
    /**
     * 自启应用是否已经启动过
     */
    public static boolean isRuning = false;

    public static App getInstance() {
        return instance;
    }

    /**
     * 盒子类型：0 系统签名的盒子，可静默安装
     */
    public static int getType() {
        return AppUtils.isAppSystem() ? 0 : 1;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs. Retrofit2Source reads the base URL
        // through it, so it must not be touched before this point.
        instance = this;
        Utils.init(this);
        startService(new Intent(this, DownLoadService.class));
    }
}
