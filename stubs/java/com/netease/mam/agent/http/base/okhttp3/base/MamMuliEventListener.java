// Stand-in for the NetEase MAM APM agent (proprietary, not served by any registry): the factory
// that the app installs on its OkHttp clients. It hands every call the app's own listener; the
// agent's own performance upload is not part of this build.
package com.netease.mam.agent.http.base.okhttp3.base;

import okhttp3.EventListener;

public final class MamMuliEventListener {
    private MamMuliEventListener() {
    }

    public static EventListener.Factory createMamEventListener(EventListener listener) {
        return call -> listener;
    }
}
