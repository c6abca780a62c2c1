package com.talriza.chat.net.interceptor;

import com.talriza.chat.net.HttpTimeOutConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TimeOutRemoteInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Timeouts are read from HttpTimeOutConfig on every request, so config changes apply to
        // the next call. Connect uses its own value, while read and write both get the read/write value.
        Chain newChain = chain.withConnectTimeout(HttpTimeOutConfig.getInstance().getConnectTimeout(), TimeUnit.MILLISECONDS)
                .withReadTimeout(HttpTimeOutConfig.getInstance().getReadWriteTimeout(), TimeUnit.MILLISECONDS)
                .withWriteTimeout(HttpTimeOutConfig.getInstance().getReadWriteTimeout(), TimeUnit.MILLISECONDS);
        return newChain.proceed(newChain.request());
    }
}
