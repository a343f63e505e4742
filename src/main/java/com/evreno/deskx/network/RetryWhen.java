/*
 * Handler for retryWhen. It turns each upstream error into a delayed resubscribe until its counter
 * passes count, then passes the error downstream.
 */
package com.evreno.deskx.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 请求失败后每隔 delay 秒重试，最多 count 次
 */
public class RetryWhen implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final long delay;
    private final int count;
    private int retry = 0;

    public RetryWhen(long delay, int count) {
        this.delay = delay;
        this.count = count;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // With count 3, errors one to three each wait delay seconds and retry. The fourth error
        // makes ++retry equal 4, so it is emitted and ends the stream.
        return errors.flatMap(e -> ++retry <= count
                ? Observable.timer(delay, TimeUnit.SECONDS)
                : Observable.error(e));
    }
}
