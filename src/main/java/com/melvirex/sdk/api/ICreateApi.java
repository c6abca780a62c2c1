package com.melvirex.sdk.api;

import androidx.annotation.Keep;

import com.melvirex.sdk.bean.MvNewest;
import com.lannetro.net.BaseResponse;

import i.a.h_2;

import q.b0.f_2;
import q.t;

@Keep
public interface ICreateApi {

    /**
     * The timestamp is sent under the name "ts". The result is wrapped in BaseResponse.
     */
    @f_2("create/newest-mv/get")
    h_2<t<BaseResponse<MvNewest>>> fetchMvNewest(@q.b0.t("ts") long timestamp);
}
