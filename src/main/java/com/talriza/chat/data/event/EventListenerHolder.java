/*
 * Fans every OkHttp call event out to the listeners added here, so one client can feed several
 * listeners through a single EventListener. INSTANCE is the only object; addListener puts
 * listeners in a copy-on-write list, and each overridden callback walks that list in the order the
 * listeners were added, passing its arguments on unchanged. Callbacks not overridden here, such as
 * secureConnectStart or connectionAcquired, keep EventListener's empty body and reach no added
 * listener.
 */
package com.talriza.chat.data.event;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;

/**
 * One OkHttp EventListener that hands each event on to every listener added here.
 */
public final class EventListenerHolder extends EventListener {
    public static final EventListenerHolder INSTANCE = new EventListenerHolder();

    /**
     * Copy-on-write, so a callback iterating on an OkHttp thread sees a fixed snapshot while
     * addListener runs on another thread, with no ConcurrentModificationException and no lock.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Private, so every caller shares INSTANCE and a listener added anywhere gets the events of
     * all calls routed through it.
     */
    private EventListenerHolder() {
    }

    public void addListener(EventListener listener) {
        // Null is ignored and a listener already present (by equals) is skipped, so no listener
        // receives the same event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void callStart(Call call) {
        // A listener that throws ends this loop, so the listeners after it miss that event.
        for (EventListener l : listeners) l.callStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener l : listeners) l.dnsStart(call, domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        for (EventListener l : listeners) l.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener l : listeners) l.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener l : listeners) l.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener l : listeners) l.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener l : listeners) l.requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener l : listeners) l.requestHeadersEnd(call, request);
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener l : listeners) l.requestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener l : listeners) l.requestBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener l : listeners) l.responseHeadersStart(call);
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener l : listeners) l.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener l : listeners) l.responseBodyEnd(call, byteCount);
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener l : listeners) l.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener l : listeners) l.callFailed(call, ioe);
    }
}
