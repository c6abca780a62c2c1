/*
 * Hooks into OkHttp's call lifecycle as one shared EventListener, with an override for each phase:
 * call start, end and failure, DNS start and end, and connect start, end and failure. Each
 * override first null-checks its non-null arguments and forwards to the base implementation. Only
 * then does it log the host, URL and thread id, and only when DEBUG is true. Because DEBUG is a
 * compile-time false, those logging blocks are skipped, and each event just reaches the base
 * class. On a connect failure, the logging asks the IpManager singleton which DNS type was
 * recorded for the failed host name, which ties network events to the per-domain state kept there.
 */
package com.talriza.chat.net.dns.event;

import android.util.Log;

import com.talriza.chat.net.dns.internal.IpManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Dns Event Listener
 *
 */
public final class DnsEventListener extends EventListener {
    private static final boolean DEBUG = false;
    /**
     * Single shared instance; the constructor is private, so callers use this field.
     */
    public static final DnsEventListener INSTANCE = new DnsEventListener();
    private static final String TAG = "DnsEventListener";

    private DnsEventListener() {
    }

    /**
     * 获取 Call 中 Url 的 Host
     *
     * @param call
     * @return host
     */
    private String getHostFromCall(Call call) {
        // Starts as null so that a failure anywhere in request(), url() or host() is swallowed and
        // the method returns null instead of throwing; callers only concatenate the result into
        // log text, where null prints as "null".
        String url = null;
        try {
            url = call.request().url().host();
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public void callEnd(Call call) {
        // Kotlin-style null check: throws at once if a null call is passed, before the base method
        // or any logging runs.
        Intrinsics.checkNotNullParameter(call, "call");
        super.callEnd(call);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "callEnd : " + host + ",Thread id : " + Thread.currentThread().getId());
            Log.v(TAG, "callEnd : " + call.request().url());
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(ioe, "ioe");
        super.callFailed(call, ioe);
        String host = getHostFromCall(call);
        if (DEBUG) {
            Log.v(TAG, "callFailed : " + host + ",Thread id : " + Thread.currentThread().getId());
            Log.v(TAG, "callFailed : " + call.request().url());
        }
    }

    @Override
    public void callStart(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        super.callStart(call);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "callStart : " + host + ",Thread id : " + Thread.currentThread().getId());
            Log.v(TAG, "callStart : " + call.request().url());
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        // protocol is left unchecked because it can be null here, and it is forwarded as given.
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "connectEnd : " + host + ",Thread id : " + Thread.currentThread().getId());
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        Intrinsics.checkNotNullParameter(ioe, "ioe");
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Uses the socket address's host name rather than the request URL's host, so the IpManager
        // lookup below is keyed by the name OkHttp connected to; for an address built from a raw
        // IP, getHostName may do a reverse lookup.
        String apiName = inetSocketAddress.getHostName();

        if (DEBUG) {
            // getDomainDnsType returns null for a host IpManager has never recorded, which this
            // concatenation prints as "null".
            Log.v(TAG, "connect failed, host : " + apiName + ",address : "
                    + inetSocketAddress.getAddress() + ",url : " + call.request().url() + ",dnsType : " + IpManager.Companion.getInstance().getDomainDnsType(apiName)
                    + ",Thread id : " + Thread.currentThread().getId());
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        super.connectStart(call, inetSocketAddress, proxy);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "connectStart : " + host + ",Thread id : " + Thread.currentThread().getId());
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(domainName, "domainName");
        Intrinsics.checkNotNullParameter(inetAddressList, "inetAddressList");
        super.dnsEnd(call, domainName, inetAddressList);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "dnsEnd : " + host + ",Thread id : " + Thread.currentThread().getId());
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(domainName, "domainName");
        super.dnsStart(call, domainName);
        if (DEBUG) {
            String host = getHostFromCall(call);
            Log.v(TAG, "dnsStart : " + host + ",Thread id : " + Thread.currentThread().getId());
        }
    }

    public final boolean getDEBUG() {
        return DEBUG;
    }

    public final String getTAG() {
        return TAG;
    }
}
