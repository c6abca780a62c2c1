/*
 * Stamps each request with a request id, timestamps and the client info header, then signs the
 * finished request and adds the signature as a final header. The client header is added only when
 * the request lacks it, so a value set by the caller is kept and signed. Signing must come after
 * the other headers are set, because RequestHeaderSignHelper reads the client, id and timestamp
 * headers from the built request.
 */
package com.talriza.chat.net.interceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talriza.chat.VshowApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GalvizaHeaderIntercept implements Interceptor {

    private Response updateRequestHeader(Chain chain) throws IOException {
        // Read once so the Timestamp and Time2 headers and the later sign call all share the same
        // value.
        long curTimestamp = RequestHeaderSignHelper.getInstance().currentTimeMillis();
        String timestamp = String.valueOf(curTimestamp);
        String uniqueId = RequestHeaderSignHelper.getInstance().generateUniqueID();

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String value = request.headers().get("X-Trassnet-Client");
        if (TextUtils.isEmpty(value)) {
            String clientText = VshowApplication.osInfo.getJsonText();
            builder
                    .header("X-Trassnet-Client", clientText)
                    .header("X-Trassnet-RequestId", uniqueId)
                    .header("X-Trassnet-Timestamp", timestamp)
                    .header("X-Trassnet-Time", String.valueOf(SystemClock.elapsedRealtime()))
                    .header("X-Trassnet-Time2", timestamp);
        } else {
            builder
                    .header("X-Trassnet-RequestId", uniqueId)
                    .header("X-Trassnet-Timestamp", timestamp)
                    .header("X-Trassnet-Time", String.valueOf(SystemClock.elapsedRealtime()))
                    .header("X-Trassnet-Time2", timestamp);
        }

        request = builder.build();
        String sign = RequestHeaderSignHelper.getInstance().sign(curTimestamp, request);
        // Added on a rebuilt request after signing, so the Sign header is not part of the signed
        // text.
        request = request.newBuilder().header("X-Trassnet-Sign", sign).build();

        return chain.proceed(request);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return updateRequestHeader(chain);
    }
}
