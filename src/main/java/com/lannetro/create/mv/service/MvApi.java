/*
 * Retrofit declaration of the template detail call: it sends mv_id as a query parameter and
 * returns the server's wrapped MvModel.
 */
package com.lannetro.create.mv.service;

import com.lannetro.create.home.bean.MvModel;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's MV template calls.
 */
public interface MvApi {

    @GET("create/mv/detail")
    Observable<BaseResponse<MvModel>> getMvDetail(@Query("mv_id") String mvId);
}
