/*
 * Times each image request from proceed until the response returns, then logs the URL, the status
 * and the Content-Length header, which is null when the server sends none; the body is not read
 * here, so the logged time does not include the download.
 */
package com.talriza.chat.glide.okhttp3;

import com.talriza.chat.common.log.Logger2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Last interceptor of the image client: logs each image response with its size and time.
 */
public class GlideProgressInterceptor implements Interceptor {
    private static final String TAG = "GlideProgress";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logger2.debug(TAG, request.url() + " " + response.code() + " " + response.header("Content-Length")
                + " bytes in " + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
