/*
 * Loads the channel list for an id. The SPUtils cache is used when its stored version equals the
 * given version and it holds a non-empty list; otherwise a Retrofit GET runs, retried as
 * RetryWhen(3, 3) allows. A successful non-empty response goes to the view and is cached as JSON,
 * with a version parsed from the response message, both keyed by id. Only one subscription is kept
 * in liveDisposable, and a new request, stopGet or onDestroy disposes it. The observer runs on
 * Schedulers.io, so setData is called off the UI thread.
 */
package com.evreno.deskx.live;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evreno.deskx.network.Result;
import com.evreno.deskx.network.Retrofit2Source;
import com.evreno.deskx.network.RetryWhen;
import com.evreno.deskx.utils.JsonUtils;
import com.evreno.deskx.utils.MacUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class LivePresenter implements LiveContract.Presenter {
    private final LiveContract.View mView;
    /**
     * Registers itself with the view right away through setPresenter.
     */
    LivePresenter(LiveContract.View view){
        mView = view;
        mView.setPresenter(this);
    }
    @Override
    public void onCreate() {
    }

    /**
     * Created lazily on the first network load; onDestroy clears it so a later load creates it
     * again.
     */
    private LiveService liveService;
    @Override
    public void getData(int version) {
    }


    private Disposable liveDisposable;
    @Override
    public void getData(int version, int id) {
        // 缓存版本与当前版本一致时直接展示缓存数据
        int liveDataVersion = SPUtils.getInstance().getInt(KEY_LIVE_DATA_VERSION + id, -1);
        // The default of -1 matches only when -1 is the passed version. For id 7, the keys are
        // KEY_LIVE_DATA_VERSION7 and KEY_LIVE_DATA7.
        if (liveDataVersion == version) {
            List<Live> localLive = JsonUtils.jsonStringToList(SPUtils.getInstance().getString(KEY_LIVE_DATA + id, ""), Live.class);
            // A null or empty parsed cache falls through to the network request.
            if (null != localLive && localLive.size() > 0) {
                mView.setData(localLive);
                return;
            }
        }

        // Cancels an earlier request so only one runs at a time.
        if (null != liveDisposable && !liveDisposable.isDisposed()) liveDisposable.dispose();
        if (null == liveService) liveService = Retrofit2Source.getInstance().createByGson(LiveService.class);
        liveService.getChannelList(id, MacUtils.getMacAddressByFile())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(3, 3))
                .subscribe(new Observer<Result<List<Live>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Guards again against an older subscription before storing the new one.
                        if (null != liveDisposable && !liveDisposable.isDisposed()) {
                            liveDisposable.dispose();
                            liveDisposable = null;
                        }
                        liveDisposable = d;
                    }

                    @Override
                    public void onNext(Result<List<Live>> result) {
                        // A failed or empty result only shows a toast; the cache and the view stay
                        // as they were.
                        if (result.isSuccessful() && null != result.getData() && result.getData().size() > 0) {
                            List<Live> list = result.getData();
                            mView.setData(list);
                            SPUtils.getInstance().put(KEY_LIVE_DATA + id, JsonUtils.toJson(list));
                            try {
                                // A message that is not numeric throws and is caught, so the list
                                // is cached but the stored version keeps its old value.
                                SPUtils.getInstance().put(KEY_LIVE_DATA_VERSION + id, Integer.valueOf(result.getMsg()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("直播数据解析异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached once the retries are used up; the view gets no data.
                        LogUtils.e(e);
                        ToastUtils.showShort("直播数据请求失败！");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });
    }
    @Override
    public void stopGet() {
        if (null != liveDisposable && !liveDisposable.isDisposed()) {
            liveDisposable.dispose();
            liveDisposable = null;
        }
    }
    @Override
    public void onDestroy() {
        if (null != liveDisposable && !liveDisposable.isDisposed()) {
            liveDisposable.dispose();
            liveDisposable = null;
        }
        liveService = null;
    }


    private static final String KEY_LIVE_DATA = "KEY_LIVE_DATA";
    private static final String KEY_LIVE_DATA_VERSION = "KEY_LIVE_DATA_VERSION";
    public interface LiveService {
        @GET("/api/hotel/getChannelList.php")
        Observable<Result<List<Live>>> getChannelList(@Query("id") int id, @Query("mac") String mac);
    }
}
