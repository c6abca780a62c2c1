/*
 * Declares a Retrofit GET on create/newest-mv/get that sends a timestamp as the ts query parameter
 * and emits the wrapped MvNewest response.
 */
package com.melvirex.sdk.api;

import androidx.annotation.Keep;

import com.melvirex.sdk.bean.MvNewest;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

@Keep
public interface ICreateApi {

    @GET("create/newest-mv/get")
    Observable<Response<BaseResponse<MvNewest>>> fetchMvNewest(@Query("ts") long timestamp);
}
