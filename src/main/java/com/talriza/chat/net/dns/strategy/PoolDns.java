/*
 * Answers a lookup from addresses cached in IpPool, but only for hosts that IpManager reports as
 * available; an unavailable host, or a null or empty address list, ends in UnknownHostException,
 * so callers never receive an empty result.
 */
package com.talriza.chat.net.dns.strategy;

import com.talriza.chat.net.dns.internal.IpManager;
import com.talriza.chat.net.dns.internal.IpPool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PoolDns extends IDns {
 @Override
 public List<InetAddress> lookup(String str) throws UnknownHostException {
  Intrinsics.checkNotNullParameter(str, "hostname");
  markDnsType(str, IpManager.DnsType.POOL);
  if (IpManager.Companion.getInstance().isDomainAvailable(str)) {
   List<InetAddress> address = IpPool.INSTANCE.getAddress(str);
   if (address != null && !address.isEmpty()) {
    return address;
   }
   throw new UnknownHostException("dns lookup error");
  }
  throw new UnknownHostException("dns lookup error");
 }
}
