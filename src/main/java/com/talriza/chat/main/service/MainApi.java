package com.talriza.chat.main.service;

import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The main module's server calls.
 */
public interface MainApi {
    /**
     * GET vms/creation/get: one creation by id.
     */
    @GET("vms/creation/get")
    Observable<Response<BaseResponse<ProfileInfo>>> fetchProfile(@Query("creation_id") String creationId);

    /**
     * POST user/bind-account: binds another account to the signed-in user.
     */
    @FormUrlEncoded
    @POST("user/bind-account")
    Observable<Response<BaseResponse<Object>>> requestBindAccount(@Field("account") String account);
}
