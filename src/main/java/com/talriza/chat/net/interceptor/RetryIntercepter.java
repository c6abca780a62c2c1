/*
 * Sends a request up to maxRetry times, pausing 3 seconds before each retry on HTTP 500 or 502, on
 * route failures and on socket timeouts. When the tries run out after exceptions, a synthetic
 * response with code 99 and a message is returned instead of throwing; an IllegalStateException is
 * rethrown at once as IOException. A global skip flag bypasses all of this.
 */
package com.talriza.chat.net.interceptor;

import android.text.TextUtils;

import com.talriza.chat.AppConfig;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.net.NoneResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http.RealInterceptorChain;

public class RetryIntercepter implements Interceptor {
    private static final String TAG = "RetryInterceptor";

    //最大重试次数
    public int maxRetry;

    private static final long SLEEP_TIME_MILLIS = 3000;


    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With the flag set, the request goes through once, with no retry, and exceptions
        // propagate.
        if (AppConfig.skipRetry) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();

        // Requires the chain to be OkHttp's RealInterceptorChain, otherwise ClassCastException.
        RealInterceptorChain _chain =  (RealInterceptorChain) chain;

        int retryNum = 0;
        Response response = null;
        // maxRetry counts total attempts, not extra ones. With maxRetry 3 and three 502s, three
        // calls are made, each followed by a 3 s sleep, and the third 502 response is returned.
        while (retryNum < maxRetry) {
            try {
                // A 500/502 kept from the previous try must be closed before the request is sent again.
                if (response != null) {
                    response.close();
                }
                response = _chain.proceed(request);

                int code = response.code();
                if (code == 500 || code == 502) {
                    retryNum++;
                    sleep();
                    continue;
                }
                break;
            } catch (RouteException e) {
                retryNum++;
                sleep();
                // The synthetic response stands in for the failure if no later try succeeds, and
                // the next iteration closes it before resending; -102 becomes 99 in
                // createResponse.
                response = createResponse(request, -102, e.getMessage());
            } catch (SocketTimeoutException e) {
                retryNum++;
                sleep();
                String msg = e.getMessage();
                // Only the messages timeout or connect timed out (in any case for the latter)
                // rebuild the chain; the synthetic response carries the message in every case.
                if (msg != null && (TextUtils.equals(msg, "timeout") || msg.equalsIgnoreCase("connect timed out"))) {
                    _chain = (RealInterceptorChain)_chain.withConnectTimeout(_chain.connectTimeoutMillis(), TimeUnit.MILLISECONDS);
                }
                response = createResponse(request, -103, msg);
            } catch (IllegalStateException e) {
                retryNum++;
                e.printStackTrace();
                // Not retried: the loop ends at once with an IOException wrapping the cause.
                throw new IOException(e);
            }
        }

        // response is null here only when maxRetry is zero or negative, because every try either
        // stores a response or throws.
        if (response == null) {
            response = createResponse(request, -99, null);
        }


        return response;
    }

    /**
     * OkHttp's Response.Builder rejects negative codes, so every internal code below zero is sent
     * as 99; -99, -102 and -103 then differ only in the message. An empty message is replaced by
     * the application's network-unavailable text.
     */
    private Response createResponse(Request request,int code , String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = VshowApplication.getInstance().getNetworkUnavailableText();
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code < 0 ?  99 : code)
                .body(new NoneResponse())
                .message(msg).build();
    }

    /**
     * Blocks the calling thread for 3 s; an interrupt is printed and the retry loop carries on.
     */
    private void sleep(){
        try {
            Thread.sleep(SLEEP_TIME_MILLIS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }


}
