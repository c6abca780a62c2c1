/*
 * Lets a module build and use its Retrofit: createRetrofitBuilder returns a builder already set
 * with the client, base URL, Gson converter and RxJava 2 call adapter, and create turns a service
 * interface into an implementation from getRetrofit.
 */
package com.lannetro.net;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A module's Retrofit: JSON bodies through Gson, calls as RxJava 2 observables.
 */
public interface IRetrofitService {

    Retrofit getRetrofit();

    default Retrofit.Builder createRetrofitBuilder(OkHttpClient client, String host) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    default <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }
}
