/*
 * Resolves a fixed set of host names to hard-coded IP addresses in memory, with no network query.
 * lookup tags the host with the LOCAL DNS type, times the match done by parseLocalIp and reports
 * it, then returns the addresses or throws UnknownHostException for any host outside the five name
 * groups. Each name array pairs with the IP array declared after it. The name arrays are copied
 * into lists once per instance so they can be searched with contains.
 */
package com.talriza.chat.net.dns.strategy;

import com.talriza.chat.net.dns.internal.IpManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This dns serves local ip
 */
public final class LocalDns extends IDns {

  public static final Companion Companion = new Companion(null);
  /**
   * Hosts answered with LOCAL_IP; matching is exact and case-sensitive through List.contains, so a
   * differently cased name or an unlisted subdomain falls through to null.
   */
  private static final String[] LOCAL_URLS = new String[]{"api.lannetro.tv", "device.lannetro.tv", "free-api.lannetro.tv",
      "free-upload.lannetro.tv", "h5-banner.lannetro.tv", "h5.lannetro.tv", "media.lannetro.tv", "medias.lannetro.tv",
      "opr-activity.lannetro.tv", "policies.lannetro.tv", "s.lannetro.tv", "search.lannetro.tv", "share.lannetro.tv",
      "thirdparty.lannetro.tv", "up.lannetro.tv", "up1.lannetro.tv", "up2.lannetro.tv",
      "up3.lannetro.tv", "up4.lannetro.tv", "up5.lannetro.tv", "up6.lannetro.tv", "up7.lannetro.tv", "up8.lannetro.tv", "up9.lannetro.tv",
      "up10.lannetro.tv", "user.lannetro.tv",
      "video.lannetro.tv", "vshow.lannetro.tv"};

  private static final String[] LOCAL_IP = new String[]{"75.2.101.231", "99.83.244.82"};

  private static final String[] LOCAL_CDN_URL = new String[]{"a.vskitcdn.com"};

  private static final String[] LOCAL_CDN_IP = new String[]{"23.219.172.57", "23.219.172.113"};

  private static final String[] LOCAL_UPGRADE_URL = new String[]{"upgrade.lannetro.tv"};

  private static final String[] LOCAL_UPGRADE_IP = new String[]{"52.215.245.48"};

  private static final String[] LOCAL_LOG_URL = new String[]{"lannetro-log.lannetro.tv"};

  private static final String[] LOCAL_LOG_IP = new String[]{"75.2.5.246",
      "99.83.146.103"};

  private static final String[] LOCAL_AD_URL = new String[]{"ssp.palmads.mobi"};

  private static final String[] LOCAL_AD_IP = new String[]{"34.252.237.138", "52.208.112.10",
      "54.229.4.161"};

  /**
   * Lists built from the name arrays at construction time for membership checks; the returned
   * addresses still come from the matching IP arrays.
   */
  private List<String> mLocalUrlList = ArraysKt.toList(LOCAL_URLS);
  private List<String> mLocalCdnUrlList = ArraysKt.toList(LOCAL_CDN_URL);
  private List<String> mLocalUpgradeUrlList = ArraysKt.toList(LOCAL_UPGRADE_URL);
  private List<String> mLocalLogUrlList = ArraysKt.toList(LOCAL_LOG_URL);
  private List<String> mLocalAdUrlList = ArraysKt.toList(LOCAL_AD_URL);

  @Override
  public List<InetAddress> lookup(String str) throws UnknownHostException {
    Intrinsics.checkNotNullParameter(str, "hostname");
    // The type is recorded before the match is tried, so a host that then fails is still marked
    // LOCAL.
    markDnsType(str, IpManager.DnsType.LOCAL);
    long currentTimeMillis = System.currentTimeMillis();
    List<InetAddress> localIp = parseLocalIp(str);
    // Elapsed time is reported whether or not a match was found, because reporting happens before
    // the null check.
    logReport("LocalDns", str, System.currentTimeMillis() - currentTimeMillis);

    if (localIp != null) {
      return localIp;
    }
    throw new UnknownHostException("dns lookup error");
  }

  /**
   * Checks the groups in the order general, CDN, upgrade, log, ad and builds addresses from the
   * first group that lists the host, so a name placed in two groups would get the first group's
   * IPs. Returns null when nothing matches, which lookup turns into an exception.
   */
  private List<InetAddress> parseLocalIp(String str) throws UnknownHostException {
    if (mLocalUrlList.contains(str)) {
      return IDns.Companion.buildAddress(LOCAL_IP, str);
    }

    if (mLocalCdnUrlList.contains(str)) {
      return IDns.Companion.buildAddress(LOCAL_CDN_IP, str);
    }

    if (mLocalUpgradeUrlList.contains(str)) {
      return IDns.Companion.buildAddress(LOCAL_UPGRADE_IP, str);
    }

    if (mLocalLogUrlList.contains(str)) {
      return IDns.Companion.buildAddress(LOCAL_LOG_IP, str);
    }

    if (mLocalAdUrlList.contains(str)) {
      return IDns.Companion.buildAddress(LOCAL_AD_IP, str);
    }
    return null;
  }

  /**
   * Holds no members; the marker constructor only delegates to the private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

}
