/*
 * Loads the home configuration and pushes it into the view. A cached copy in preferences is used
 * when its saved version equals the requested one; otherwise the configuration is fetched over
 * HTTP. setHome then either reuses or downloads the home video, or plays live channels (cached or
 * fetched), and afterwards fills banner, marquee, logo and apps. Downloads are requested by
 * posting a Task on EventBus and answered by DownLoad events, which getDownLoad matches by URL and
 * hash. The constructor registers on EventBus, so onDestroy must be called to unregister; both
 * request disposables are kept so stopGet and onDestroy can cancel them.
 */
package com.evreno.deskx.home;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.App;
import com.evreno.deskx.download.DownLoad;
import com.evreno.deskx.download.Task;
import com.evreno.deskx.live.Live;
import com.evreno.deskx.live.LivePresenter;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.utils.JsonUtils;
import com.evreno.deskx.utils.MacUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class HomePresenter implements HomeContract.Presenter {
    /**
     * Saved versions come from the response's msg field, parsed as an integer.
     */
    private static final String KEY_HOME_DATA = "KEY_HOME_DATA";
    private static final String KEY_HOME_DATA_VERSION = "KEY_HOME_DATA_VERSION";
    private static final String KEY_HOME_LIVE_DATA = "KEY_HOME_LIVE_DATA";
    private static final String KEY_HOME_LIVE_DATA_VERSION = "KEY_HOME_LIVE_DATA_VERSION";

    private static final String KEY_HOME_VIDEO_MD5 = "KEY_HOME_VIDEO_MD5";
    private static final String KEY_HOME_VIDEO_PATH = "KEY_HOME_VIDEO_PATH";

    private HomeService homeService;
    private Disposable disposable;

    private LivePresenter.LiveService liveService;
    private Disposable liveDisposable;
    private Task mTask;

    private final HomeContract.View mView;

    /**
     * Registration here means this instance receives DownLoad events from construction until
     * onDestroy.
     */
    HomePresenter(HomeContract.View view) {
        mView = view;
        mView.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void getData(int version) {
        int savedVersion = SPUtils.getInstance().getInt(KEY_HOME_DATA_VERSION, -1);
        // A version match alone is not enough: if the cached JSON does not parse to a bean,
        // control falls through to the network. For example, saved 5, requested 5 and valid JSON
        // show the cache with no request.
        if (savedVersion == version) {
            HomeBean homeBean = JsonUtils.jsonStringToBean(SPUtils.getInstance().getString(KEY_HOME_DATA, ""), HomeBean.class);
            if (homeBean != null) {
                setHome(homeBean);
                return;
            }
        }

        // Created lazily and reused across calls; onDestroy nulls it so a later call would create
        // it again.
        if (homeService == null) {
            homeService = Retrofit2Source.getInstance().createByGson(HomeService.class);
        }

        // Network work runs on the io scheduler and results are delivered on the main thread, so
        // setHome and the view calls in this chain run there.
        homeService.getHome(MacUtils.getMacAddressByFile(), App.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<HomeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes any earlier home request, so only the newest subscription can
                        // deliver results.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(Result<HomeBean> result) {
                        // The bean is shown before it is cached. The version is stored only if msg
                        // parses as an integer: msg "7" stores 7, while a non-numeric msg leaves
                        // the earlier saved version in place.
                        if (result.isSuccessful() && result.getData() != null) {
                            HomeBean homeBean = result.getData();
                            setHome(homeBean);
                            SPUtils.getInstance().put(KEY_HOME_DATA, JsonUtils.toJson(homeBean));
                            try {
                                SPUtils.getInstance().put(KEY_HOME_DATA_VERSION, Integer.valueOf(result.getMsg()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("主页数据解析异常！");
                            // setHome returns at once on null, so a failure changes nothing in the
                            // view beyond the toast.
                            setHome(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("主页数据请求失败！");
                        setHome(null);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });

    }

    @Override
    public void stopGet() {
        // Cancels both requests but keeps the EventBus registration and the services, so getData
        // can be called again afterwards.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (liveDisposable != null && !liveDisposable.isDisposed()) {
            liveDisposable.dispose();
            liveDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        // After this, no DownLoad event reaches getDownLoad.
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        homeService = null;
        if (liveDisposable != null && !liveDisposable.isDisposed()) {
            liveDisposable.dispose();
            liveDisposable = null;
        }
        liveService = null;
    }

    /**
     * Does nothing for null input. Both branches only start or reuse media; the common view
     * updates at the end run in either case.
     */
    private void setHome(HomeBean homeBean) {
        if (homeBean == null)
            return;
        if (homeBean.getType() == 1) {
            File videoFile = null;
            String md5 = homeBean.getHomemd5();
            String saveMd5 = SPUtils.getInstance().getString(KEY_HOME_VIDEO_MD5, "");
            // The stored hash must equal the new one and the new one must be non-empty; an empty
            // or missing hash never matches, so that case always downloads.
            if (saveMd5.equals(md5) && !StringUtils.isEmpty(md5)) {
                String path = SPUtils.getInstance().getString(KEY_HOME_VIDEO_PATH, "");
                videoFile = FileUtils.getFileByPath(path);
                mView.initVideo(videoFile);
            }

            // Stays null when md5 differs, or names no file when none is stored or it was deleted,
            // which starts a download named home.mp4; getDownLoad handles the result.
            if (!FileUtils.isFileExists(videoFile)) {
                // mTask is kept so getDownLoad can match the completion by URL and hash; a later
                // setHome replaces it, so events for an older task are ignored.
                mTask = new Task(homeBean.getHomevideofile(),
                        "home.mp4",
                        homeBean.getHomemd5());
                EventBus.getDefault().post(mTask);
            }

        } else {
            // Cached channels are reused only when the saved live version equals App.dataVersion
            // and the list is non-empty; otherwise they are fetched by channel group.
            int liveDataVersion = SPUtils.getInstance().getInt(KEY_HOME_LIVE_DATA_VERSION, -1);
            if (liveDataVersion == App.dataVersion) {
                List<Live> liveList =
                        JsonUtils.jsonStringToList(SPUtils.getInstance().getString(KEY_HOME_LIVE_DATA, ""), Live.class);
                if (liveList != null && liveList.size() > 0) {
                    mView.initVideo(liveList.get(0).getChannelurl());
                    // The whole list is shared through a static field on HomeActivity, while only
                    // the first channel is played.
                    HomeActivity.mList = liveList;
                } else {
                    getLiveData(homeBean.getChannelgroup_id());
                }
            } else {
                getLiveData(homeBean.getChannelgroup_id());
            }
        }

        // These run right after any download or live request starts, so banner, marquee, logo and
        // apps appear without waiting for the video.
        mView.initBanner(homeBean.getHomeimages());

        mView.setMarquee(homeBean.getSubtitle());

        mView.setLogo(homeBean.getLogoimage());

        mView.initApps(homeBean.getAppmenu());
    }

    private void getLiveData(int groupId) {
        if (liveService == null) {
            liveService = Retrofit2Source.getInstance().createByGson(LivePresenter.LiveService.class);
        }

        // Unlike the home request, results are observed on the io scheduler, so mView.initVideo in
        // onNext runs off the main thread.
        liveService.getChannelList(groupId, MacUtils.getMacAddressByFile())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<List<Live>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (liveDisposable != null && !liveDisposable.isDisposed()) {
                            liveDisposable.dispose();
                            liveDisposable = null;
                        }
                        liveDisposable = d;
                    }

                    @Override
                    public void onNext(Result<List<Live>> result) {
                        // An empty or missing list counts as a failure: a toast is shown and
                        // nothing is cached or played.
                        if (result.isSuccessful() && result.getData() != null && result.getData().size() > 0) {
                            List<Live> liveList = result.getData();
                            mView.initVideo(liveList.get(0).getChannelurl());
                            HomeActivity.mList = liveList;
                            SPUtils.getInstance().put(KEY_HOME_LIVE_DATA,JsonUtils.toJson(liveList));
                            try {
                                SPUtils.getInstance().put(KEY_HOME_LIVE_DATA_VERSION, Integer.valueOf(result.getMsg()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("主页直播数据解析异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        ToastUtils.showShort("主页直播数据请求失败！");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });
    }

    /**
     * Runs on a background thread because of EventBus BACKGROUND mode. Only a success (code 0)
     * whose hash equals the task's stores the hash and absolute path. The next setHome with that
     * same hash then reuses the file instead of downloading it again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getDownLoad(DownLoad downLoad) {
        if (mTask != null && mTask.getUrl().equals(downLoad.getUrl())) {
            if (downLoad.getCode() == 0 && mTask.getMd5().equals(downLoad.getMd5())) {
                SPUtils.getInstance().put(KEY_HOME_VIDEO_MD5, downLoad.getMd5());
                SPUtils.getInstance().put(KEY_HOME_VIDEO_PATH, downLoad.getFile().getAbsolutePath());
                LogUtils.d("主页的视频下载完成：" + downLoad.getFile().getAbsolutePath());
                mView.initVideo(downLoad.getFile());
            }
        }
    }

    /**
     * Retrofit endpoint: a GET with query parameters mac and type, answered by a Result that wraps
     * a HomeBean.
     */
    public interface HomeService {
        @GET("/api/hotel/getHome.php")
        Observable<Result<HomeBean>> getHome(@Query("mac") String deviceId, @Query("type") int type);
    }
}
