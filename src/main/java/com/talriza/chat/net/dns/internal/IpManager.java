/*
 * Keeps, for each domain name, whether it has been marked failed and which DNS source (pool,
 * system, HTTP or local) was last recorded for it, in a concurrent map shared through a lazily
 * created singleton. The constructor seeds every default host from IpPoolDefaultData as not failed
 * with type POOL. updateDomainDnsType and markDomainFailed change entries, and IpPool calls
 * refreshWhenDataFetch after new address data arrives, which clears the failure flags again.
 * Address lookups are delegated to IpPool.
 */
package com.talriza.chat.net.dns.internal;

import com.talriza.chat.net.dns.bean.DomainStatus;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 管理域名的可用状态及其使用的DNS解析方式
 *
 */
public final class IpManager {
    public static final Companion Companion = new Companion(null);

    public enum DnsType {
        POOL,
        SYSTEM,
        HTTP,
        LOCAL,
    }

    /**
     * Keys are domain names; entries can be read and changed from different threads without
     * external locking.
     */
    private ConcurrentHashMap<String, DomainStatus> mDomainStatus = new ConcurrentHashMap<String, DomainStatus>(45);
    private boolean DEBUG;

    public IpManager() {
        List<String> urlList = IpPoolDefaultData.INSTANCE.getDefaultUrlList();
        for (String url : urlList) {
            getMDomainStatus().put(url, new DomainStatus(false, DnsType.POOL));
        }
    }

    public final boolean getDEBUG() {
        return this.DEBUG;
    }

    public final ConcurrentHashMap<String, DomainStatus> getMDomainStatus() {
        return this.mDomainStatus;
    }

    public final void setMDomainStatus(ConcurrentHashMap<String, DomainStatus> concurrentHashMap) {
        Intrinsics.checkNotNullParameter(concurrentHashMap, "<set-?>");
        this.mDomainStatus = concurrentHashMap;
    }

    /**
     * 根据域名获取List<InetAddress>
     *
     * @param domain URL中的域名
     * @return List<InetAddress>
     */
    public final List<InetAddress> getAddressByDomain(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        // Reads straight from IpPool's live map, so the result is null for a domain with no pooled
        // addresses and reflects the last refreshDomainMap.
        return IpPool.INSTANCE.getDomainMap().get(domain);
    }

    /**
     * 标记域名已失败
     *
     * @param domain URL中的域名
     */
    public final void markDomainFailed(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        // Unknown domains are ignored rather than added, so marking only affects hosts already
        // tracked.
        if (mDomainStatus.containsKey(domain)) {
            DomainStatus status = mDomainStatus.get(domain);
            if (status != null) {
                status.setFailed(true);
            }
            if (DEBUG) {
                String message = "mark domain failed : " + domain;
            }
        }
    }

    /**
     * 判断域名是否可用
     *
     * @param domain URL中的域名
     */
    public final boolean isDomainAvailable(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        DomainStatus status = mDomainStatus.get(domain);
        Boolean failed = status == null ? null : status.isFailed();
        // checkNotNull throws when the domain has no entry, so callers must only ask about domains
        // seeded by the constructor or added by updateDomainDnsType.
        Intrinsics.checkNotNull(failed);
        boolean available = !failed;
        if (DEBUG) {
            String message = "isDomainAvailable : " + available;
        }
        return available;
    }

    public final void updateDomainDnsType(String domain, DnsType dnsType) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        Intrinsics.checkNotNullParameter(dnsType, "dnsType");
        // A new domain is added as not failed; an existing entry keeps its failed flag, and only
        // its DNS type changes.
        if (!mDomainStatus.containsKey(domain)) {
            mDomainStatus.put(domain, new DomainStatus(false, dnsType));
            if (DEBUG) {
                String message = "updateDomainDnsType : " + domain + ",dnsType : " + dnsType;
            }
        } else {
            DomainStatus status = mDomainStatus.get(domain);
            if (status != null && status.getDnsType() != dnsType) {
                status.setDnsType(dnsType);
            }
        }
    }

    /**
     * 获取本次传输使用了何种DNS解析
     *
     * @param domain URL中的域名
     */
    public final DnsType getDomainDnsType(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        DomainStatus status = mDomainStatus.get(domain);
        return status == null ? null : status.getDnsType();
    }

    public final void refreshWhenDataFetch() {
        for (Map.Entry<String, DomainStatus> entry : mDomainStatus.entrySet()) {
            // Mutates the shared DomainStatus objects in place, so every flag clears without
            // replacing any map entry.
            entry.getValue().setFailed(false);
        }
    }

    private static final class InstanceHolder {
        public final IpManager getIpManager() {
            return ipManager;
        }

        /**
         * Created on the first Companion.getInstance() call, when this holder class is
         * initialized; JVM class initialization makes exactly one instance even across threads.
         */
        private static final IpManager ipManager = new IpManager();
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        private InstanceHolder() {
        }
    }

    public static final class Companion {
        public final IpManager getInstance() {
            return InstanceHolder.INSTANCE.getIpManager();
        }

        private Companion() {
        }

        /**
         * Public constructor taking a marker argument, called with null for the Companion field;
         * it just delegates to the private one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
