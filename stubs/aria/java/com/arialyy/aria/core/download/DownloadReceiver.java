/*
 * Stand-in for Aria's download receiver (see com.arialyy.aria.core.Aria): registers an object's
 * committed X$$DownloadListenerProxy and hands every task event to all registered proxies on the
 * main thread; each listener filters by the task's key.
 */
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class DownloadReceiver {
    private static final Map<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> PROXIES = new ConcurrentHashMap<>();
    static final Map<String, DownloadTask> RECORDS = new ConcurrentHashMap<>();
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    @SuppressWarnings("unchecked")
    public void register() {
        String name = obj.getClass().getName() + "$$DownloadListenerProxy";
        try {
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> proxy = (AbsSchedulerListener<DownloadTask, AbsNormalEntity>)
                    Class.forName(name, true, obj.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
            proxy.setListener(obj);
            PROXIES.put(obj, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No " + name, e);
        }
    }

    public void unRegister() {
        PROXIES.remove(obj);
    }

    public boolean taskExists(String url) {
        // Checks only the records that start() put in memory in this process, unlike Aria, which
        // keeps task records in its database across runs.
        return RECORDS.containsKey(url);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    static void dispatch(Consumer<AbsSchedulerListener<DownloadTask, AbsNormalEntity>> event) {
        new Handler(Looper.getMainLooper()).post(() -> PROXIES.values().forEach(event));
    }
}
