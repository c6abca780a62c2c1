/*
 * When WeakNetworkManager is active, passes the chain to one of its simulations chosen by type: 1
 * for timeout, 2 for speed limit, 3 for off network; otherwise, or for any other type, the request
 * proceeds normally.
 */
package com.talriza.chat.net.interceptor;

import com.talriza.chat.net.weaknetwork.WeakNetworkManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class WeakNetworkInterceptor implements Interceptor {

    private static final String TAG = "WeakNetworkInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!WeakNetworkManager.get().isActive()) {
            return chain.proceed(chain.request());
        }

        // The manager is queried on every request, so switching it on or off or changing its type
        // affects the next call.
        int type = WeakNetworkManager.get().getType();
        switch (type) {
            case 1:
                return WeakNetworkManager.get().simulateTimeOut(chain);
            case 2:
                return WeakNetworkManager.get().simulateSpeedLimit(chain);
            case 3:
                return WeakNetworkManager.get().simulateOffNetwork(chain);
        }

        return chain.proceed(chain.request());
    }
}
