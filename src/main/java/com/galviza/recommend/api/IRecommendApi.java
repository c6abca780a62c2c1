package com.galviza.recommend.api;

import com.galviza.recommend.bean.TabBean;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseResponse;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推荐模块，接口类
 */
public interface IRecommendApi {

    /**
     * 获取tab
     * POST vms/for-you/creation-tabs/get
     */
    @POST(value = "vms/for-you/creation-tabs/get")
    Observable<Response<BaseResponse<List<TabBean>>>> getTabs(@Body JsonObject jsonParams);

    /**
     * 获取常规列表
     * POST vms/for-you/creation-list/get
     */
    @POST(value = "vms/for-you/creation-list/get")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getRecommendList(@Body RequestBody body);

    /**
     * 获取常规列表
     * POST vms/for-you/creation-list/get
     */
    @POST(value = "vms/for-you/creation-list/get")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getRecommendList(@Body JsonObject jsonParams);

    /**
     * 刷新已推荐好的videoId
     */
    @POST(value = "vms/for-you/creation-list/refresh-by-ids")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getRecommendViewDataByIds(@Body JsonObject jsonParams);

    /**
     * 获取用户上传
     * POST vms/user-profile/list-creation
     */
    @POST(value = "vms/user-profile/list-creation")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getUserProfiles(@Body RequestBody body);
    /**
     * 获取用户喜欢视频列表
     * POST vms/user-profile/list-like
     */
    @POST(value = "vms/user-profile/list-like")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getUserLikeVideo(@Body JsonObject params);

    /**
     * 投资视频列表
     * GET vms/search/hashtag/list-creation
     */
    @GET("vms/search/hashtag/list-creation")
    Observable<Response<BaseResponse<List<ProfileInfo>>>> getInvestVideoList(
            @Query("hashtag_id") String hashTagId,
            @Query("page_id") int pageNum,
            @Query("order_type") int orderType
    );
}
