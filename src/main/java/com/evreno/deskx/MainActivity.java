/*
 * First screen of the box. It asks the server for start data, sending the device MAC and box type
 * and retrying failed requests. On success it stores the data version, applies the saved volume
 * and hands any newer update to the update screen, then closes itself. A non-200 reply, or a
 * request that still fails after its retries, opens the error screen instead.
 */
package com.evreno.deskx;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evreno.deskx.err.ErrActivity;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.set.SetActivity;
import com.evreno.deskx.up.UpActivity;
import com.evreno.deskx.utils.MacUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 启动页：获取启动数据和数据版本，锁定音量，检查更新后进入欢迎页
 */
public class MainActivity extends Activity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request runs on the io thread and its result comes back on the main thread.
        // RetryWhen(3, 3) resubscribes up to three times, three seconds apart, before the error
        // callback fires.
        disposable = Retrofit2Source.getInstance().createByGson(MainService.class)
                .getMain(MacUtils.getMacAddressByFile(), App.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(this::start, e -> {
                    LogUtils.e(e);
                    error();
                });
    }

    private void start(Result<MainBean> result) {
        if (!result.isSuccessful()) {
            error();
            return;
        }
        try {
            // The msg field carries the data version. If it is not a number, the exception is
            // swallowed and the previous value stays.
            App.dataVersion = Integer.valueOf(result.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //锁定音量
        int vol = SPUtils.getInstance().getInt(SetActivity.KEY_VOLUME, -1);
        if (vol != -1) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The saved volume is a percentage of the music stream maximum: 60 with a maximum of
            // 15 gives 60*15/100 = 9. A saved value of -1 means nothing is saved and leaves the
            // volume alone.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol * max / 100, 0);
        }
        MainBean.UpData upData = result.getData() == null ? null : result.getData().getUpdata();
        // An update is passed on only if its version code is above the installed one. An equal or
        // lower version is dropped, and null is passed instead.
        if (upData != null && upData.getVersioncode() <= AppUtils.getAppVersionCode()) {
            upData = null;
        }
        UpActivity.start(upData);
        finish();
    }

    private void error() {
        ErrActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface MainService {
        @GET("/api/hotel/getMain.php")
        Observable<Result<MainBean>> getMain(@Query("mac") String mac, @Query("type") int type);
    }
}
