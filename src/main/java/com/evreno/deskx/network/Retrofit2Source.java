/*
 * Lazy singleton holding one Retrofit client for the hotel server. It converts bodies with Gson
 * and wraps calls as RxJava2 observables, and createByGson turns a service interface into a
 * client.
 */
package com.evreno.deskx.network;

import com.evreno.deskx.App;
import com.evreno.deskx.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 酒店服务器的 Retrofit，地址见 R.string.server_url
 */
public class Retrofit2Source {
    private final Retrofit gsonRetrofit;

    private Retrofit2Source() {
        gsonRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(App.getInstance().getString(R.string.server_url))
                .build();
    }

    /**
     * The holder class delays construction until the first getInstance call, and class
     * initialisation runs it once even across threads.
     */
    private static class Instance {
        private static final Retrofit2Source INSTANCE = new Retrofit2Source();
    }

    public static Retrofit2Source getInstance() {
        return Instance.INSTANCE;
    }

    public <T> T createByGson(Class<T> service) {
        return gsonRetrofit.create(service);
    }
}
