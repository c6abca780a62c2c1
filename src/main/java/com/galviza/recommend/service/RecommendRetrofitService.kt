/*
 * Builds the recommend module's Retrofit client from the OkHttp client and host that the main HTTP
 * service supplies through ARouter. The singleton and the router lookup are each created lazily
 * under a lock.
 */
package com.galviza.recommend.service

import com.alibaba.android.arouter.launcher.ARouter
import com.lannetro.common.main.service.IMainHttpService
import com.lannetro.net.IRetrofitService
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RecommendRetrofitService : IRetrofitService {
    /**
     * Built once per instance from the host read at construction, and getRetrofit returns this
     * same object every time.
     */
    private var mRetrofit = createRetrofitBuilder(getOkHttpClient(),mainHttpService.host).build()

    companion object {
        @JvmStatic
        val instance: RecommendRetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RecommendRetrofitService() }
        @JvmStatic
        val mainHttpService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ARouter.getInstance().build("/main/service_http").navigation() as IMainHttpService
        }
    }

    private fun getOkHttpClient():OkHttpClient{
        return mainHttpService.okHttpClient
    }

    override fun getRetrofit(): Retrofit {
        return mRetrofit
    }
}
