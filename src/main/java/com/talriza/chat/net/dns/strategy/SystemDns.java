/*
 * Marks the host with the SYSTEM DNS type and then delegates to OkHttp's Dns.SYSTEM, so results
 * and failures are those of the platform resolver.
 */
package com.talriza.chat.net.dns.strategy;

import com.talriza.chat.net.dns.internal.IpManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

public final class SystemDns extends IDns {
  @Override
  public List<InetAddress> lookup(String str) throws UnknownHostException {
    Intrinsics.checkNotNullParameter(str, "hostname");
    markDnsType(str, IpManager.DnsType.SYSTEM);
    List<InetAddress> lookup = Dns.SYSTEM.lookup(str);
    return lookup;
  }
}
