/*
 * Gets welcome data from JSON cached in SPUtils when the saved version equals the requested one,
 * otherwise from the server, then passes it to the view and arranges the background video and boot
 * animation. Videos are requested by posting Task objects on EventBus; DownLoad events arrive on a
 * background thread and are matched to mTask or bootTask by URL, and finished ones with the
 * expected MD5 are recorded in SPUtils. The constructor registers on EventBus and onDestroy
 * unregisters, so onDestroy must run to stop event delivery. disposable holds the current request.
 */
package com.evreno.deskx.index;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.App;
import com.evreno.deskx.download.DownLoad;
import com.evreno.deskx.download.Task;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.utils.BootUtils;
import com.evreno.deskx.utils.JsonUtils;
import com.evreno.deskx.utils.MacUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class IndexPresenter implements IndexContract.Presenter {
    /**
     * The request in flight, replaced on each new subscription and disposed by stopGet and
     * onDestroy.
     */
    private Disposable disposable;
    //视频下载任务
    private Task mTask;
    //开机动画
    private Task bootTask;

    public static final String KEY_INDEX_VIDEO_MD5 = "KEY_INDEX_VIDEO_MD5";
    private static final String KEY_INDEX_VIDEO_PATH = "KEY_INDEX_VIDEO_PATH";
    private static final String KEY_INDEX_DATA_VERSION = "KEY_INDEX_DATA_VERSION";
    private static final String KEY_INDEX_DATA = "KEY_INDEX_DATA";
    private static final String KEY_BOOT_MD5 = "KEY_BOOT_MD5";
    private IndexService indexService;
    private final IndexContract.View mView;

    IndexPresenter(IndexContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void getData(int version) {
        // With nothing saved, the default -1 matches only a requested version of -1.
        int dataVersion = SPUtils.getInstance().getInt(KEY_INDEX_DATA_VERSION, -1);
        if (dataVersion == version) {
            //版本相同则直接本地解析 如果解析异常 那么走网络获取
            Index index = JsonUtils.jsonStringToBean(SPUtils.getInstance().getString(KEY_INDEX_DATA, ""), Index.class);
            // The cached bean is used without the isOk check that the network path applies.
            if (index != null) {
                setIndex(index);
                return;
            }
        }
        // Created lazily and cleared in onDestroy, so a later getData would build it again.
        if (null == indexService) {
            indexService = Retrofit2Source.getInstance().createByGson(IndexService.class);
        }
        indexService.getIndex(MacUtils.getMacAddressByFile(), App.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()//结束时解除对上下游的引用
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<Index>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous request keeps at most one request per presenter
                        // in flight.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(Result<Index> result) {
                        // Unsuccessful results, missing data, or data lacking the video MD5 or
                        // path are rejected, and nothing is cached for them.
                        if (!result.isSuccessful() || null == result.getData() || !result.getData().isOk()) {
                            ToastUtils.showShort("首页数据解析异常！");
                            return;
                        }
                        Index index = result.getData();
                        setIndex(index);
                        //记录数据和版本号
                        SPUtils.getInstance().put(KEY_INDEX_DATA, JsonUtils.toJson(index));
                        try {
                            SPUtils.getInstance().put(KEY_INDEX_DATA_VERSION, Integer.valueOf(result.getMsg()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("首页数据请求失败！");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });

    }

    @Override
    public void stopGet() {
        // Cancels only the request; the EventBus registration and service stay, so downloads
        // already posted are still handled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        indexService = null;
    }

    /**
     * setData runs first, so texts and logo show even when the video must still be downloaded.
     */
    private void setIndex(Index index) {
        if (index == null) return;
        mView.setData(index);
        //视频下载
        File mVideoFile = null;
        String videoMd5 = index.getVideomd5();
        // The saved file is reused only when the stored MD5 matches a non-empty new one and the
        // file is still there; otherwise a download task is posted.
        if (SPUtils.getInstance().getString(KEY_INDEX_VIDEO_MD5, "").equals(videoMd5)
                && !StringUtils.isEmpty(videoMd5)) {
            mVideoFile = FileUtils.getFileByPath(SPUtils.getInstance().getString(KEY_INDEX_VIDEO_PATH, ""));
            //加载视频的背景
            mView.initVideo(mVideoFile);
        }
        // A matching MD5 whose file is missing makes initVideo return quietly, and the video is
        // downloaded again.
        if (!FileUtils.isFileExists(mVideoFile)) {
            // Replacing mTask makes DownLoad events for an earlier video URL no longer match in
            // getDownLoad.
            mTask = new Task(index.getVideofile(), "index.mp4", index.getVideomd5());
            EventBus.getDefault().post(mTask);
        }
        //开机动画下载
        Index.Cartoon cartoon = index.getCartoon();
        if (cartoon != null) {
            String cartoonMd5 = cartoon.getVideomd5();
            // KEY_BOOT_MD5 is written only after BootUtils.push succeeds, so a failed push leaves
            // the MD5 different and the animation is downloaded again on the next setIndex.
            if (!SPUtils.getInstance().getString(KEY_BOOT_MD5, "").equals(cartoonMd5)
                    && !StringUtils.isEmpty(cartoonMd5)) {
                bootTask = new Task(cartoon.getVideofile(), "boot.mp4", cartoon.getVideomd5());
                EventBus.getDefault().post(bootTask);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getDownLoad(DownLoad downLoad) {
        // Both subscribers receive every DownLoad, and the URL comparison decides which task it
        // belongs to; code 0 with the task's MD5 counts as done.
        if (null == mTask || !mTask.getUrl().equals(downLoad.getUrl())) return;
        if (downLoad.getCode() == 0 && mTask.getMd5().equals(downLoad.getMd5())) {
            // Saving MD5 and path lets the next setIndex reuse this file instead of downloading
            // again.
            SPUtils.getInstance().put(KEY_INDEX_VIDEO_MD5, downLoad.getMd5());
            SPUtils.getInstance().put(KEY_INDEX_VIDEO_PATH, downLoad.getFile().getAbsolutePath());
            LogUtils.d("首页的视频背景下载完成：" + downLoad.getFile().getAbsolutePath());
            mView.initVideo(downLoad.getFile());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getBoot(DownLoad downLoad) {
        if (null == bootTask || !bootTask.getUrl().equals(downLoad.getUrl())) {
            return;
        }
        if (downLoad.getCode() == 0 && bootTask.getMd5().equals(downLoad.getMd5())) {
            LogUtils.d("开机动画下载完成：" + downLoad.getFile().getAbsolutePath());
            if (BootUtils.push(downLoad.getFile())) {
                LogUtils.e("推送成功！");
                SPUtils.getInstance().put(KEY_BOOT_MD5, downLoad.getMd5());
            }
        }
    }

    /**
     * Retrofit GET taking the MAC address and app type as query parameters; the result's message
     * carries the data version read in getData.
     */
    public interface IndexService {
        @GET("/api/hotel/getIndex.php")
        Observable<Result<Index>> getIndex(@Query("mac") String mac,
                                           @Query("type") int type);
    }
}
