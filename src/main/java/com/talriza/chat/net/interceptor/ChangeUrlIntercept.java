/*
 * Rewrites the host of each request to the one HttpUtils.getFreeHost returns for the interceptor's
 * URL type, leaving scheme, path and query unchanged. An API-type interceptor refines its type per
 * request: the upgrade host switches to the upgrade type, and URLs containing the common config
 * path switch to the no-change type. When HttpUtils returns an empty host, the original host is
 * kept.
 */
package com.talriza.chat.net.interceptor;

import android.text.TextUtils;

import com.talriza.chat.net.HttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求免流
 **/

public class ChangeUrlIntercept implements Interceptor {
    public static int URL_TYPE_API = 0;
    public static int URL_TYPE_UPLOAD = 1;
    public static int URL_TYPE_UPGRADE = 2;
    public static int URL_TYPE_SOURCE_IMG = 3;
    public static int URL_TYPE_SOURCE_VIDEO = 4;
    public static int URL_TYPE_NO_CHANGE = 5;

    private int mUrlType = URL_TYPE_API;

    public ChangeUrlIntercept(int urlType) {
        mUrlType = urlType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder(); // 创建新的请求
        HttpUrl oldUrl = originalRequest.url();
        String host = oldUrl.host();

        // A local copy is used so the per-request refinement never changes mUrlType for later
        // requests.
        int urlType = mUrlType;
        if (urlType == URL_TYPE_API) {
            if (host.equals("upgrade.lannetro.tv")) {
                urlType = URL_TYPE_UPGRADE;
            } else {
                String urlString = oldUrl.url().toString();
                if (!TextUtils.isEmpty(urlString) && urlString.contains("lannetro/common/config")) {
                    urlType = URL_TYPE_NO_CHANGE;
                }
            }
        }

        String freeHost = HttpUtils.getInstance().getFreeHost(urlType);
        String newHost = null;
        if (!TextUtils.isEmpty(freeHost)) {
            newHost = freeHost;
        } else {
            newHost = host;
        }

        // Only the host is replaced; when newHost equals the old host, the URL is rebuilt
        // unchanged.
        HttpUrl newUrl = oldUrl.newBuilder().host(newHost).build();
        originalRequest = requestBuilder.url(newUrl).build();
        return chain.proceed(originalRequest);
    }
}
