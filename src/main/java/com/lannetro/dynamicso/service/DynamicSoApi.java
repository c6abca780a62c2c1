package com.lannetro.dynamicso.service;

import com.lannetro.common.dynamicso.bean.DynamicSoBean;
import com.lannetro.net.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's list of native libraries that the app loads on demand.
 */
public interface DynamicSoApi {

    @GET("dynamicso/so/list")
    Observable<Response<BaseResponse<List<DynamicSoBean>>>> querySoPage(@Query("device") int device, @Query("page_size") int pageSize);
}
