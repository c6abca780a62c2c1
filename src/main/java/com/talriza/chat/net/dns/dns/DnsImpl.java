/*
 * Resolves hostnames for OkHttp through one shared instance that tries four resolver strategies in
 * a fixed order: pool, system, HTTP, then local. Each strategy is tried only after the previous
 * one throws, and the first list returned is used.
 */
package com.talriza.chat.net.dns.dns;

import com.talriza.chat.net.dns.strategy.HTTPDns;
import com.talriza.chat.net.dns.strategy.IDns;
import com.talriza.chat.net.dns.strategy.LocalDns;
import com.talriza.chat.net.dns.strategy.PoolDns;
import com.talriza.chat.net.dns.strategy.SystemDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves a host by trying the pool, system, HTTP and local DNS strategies in turn.
 */
public class DnsImpl implements Dns {
    private static final String TAG = "DnsImpl";

    private final IDns mPoolDns = new PoolDns();
    private final IDns mSystemDns = new SystemDns();
    private final IDns mHTTPDns = new HTTPDns();
    private final IDns mLocalDns = new LocalDns();

    /**
     * The holder class is initialized on the first call, and Java class initialization ensures
     * every thread gets the same single instance.
     */
    public static DnsImpl getInstance() {
        return InstanceHolder.DNS_IMPL;
    }

    private DnsImpl() {

    }

    private static class InstanceHolder {
        static final DnsImpl DNS_IMPL = new DnsImpl();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Any exception, including runtime ones, moves on to the next strategy. A returned empty
        // list or null is passed straight back, with no fallback.
        try {
            return mPoolDns.lookup(hostname);
        } catch (Exception e) {
            try {
                return mSystemDns.lookup(hostname);
            } catch (Exception e1) {
                try {
                    return mHTTPDns.lookup(hostname);
                } catch (Exception e2) {
                    try {
                        return mLocalDns.lookup(hostname);
                    } catch (Exception e3) {
                        // The four caught exceptions are discarded, so the caller only sees this
                        // generic message.
                        throw new UnknownHostException("dns lookup error");
                    }
                }
            }
        }
    }
}
