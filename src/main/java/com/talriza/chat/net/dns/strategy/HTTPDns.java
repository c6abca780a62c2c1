package com.talriza.chat.net.dns.strategy;

import com.talriza.chat.net.dns.internal.IpManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * HTTP DNS: this build has no HTTP DNS service, so the lookup fails and DnsImpl goes on to the
 * local table.
 */
public final class HTTPDns extends IDns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        markDnsType(hostname, IpManager.DnsType.HTTP);
        throw new UnknownHostException("no http dns service for " + hostname);
    }
}
