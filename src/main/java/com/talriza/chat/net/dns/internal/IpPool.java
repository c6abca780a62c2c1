/*
 * Holds the domain-to-address map used for pooled DNS answers. It is filled with built-in defaults
 * when the class loads and replaced by fetched data through refreshDomainMap, which then clears
 * IpManager's failure flags.
 */
package com.talriza.chat.net.dns.internal;

import com.talriza.chat.net.dns.database.IDomainEntityDao;
import com.talriza.chat.net.dns.strategy.IDns;
import com.talriza.chat.room.DatabaseManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 具体的域名Ip池，用于保存Ip
 *
 */
public final class IpPool {
    public static final IpPool INSTANCE = new IpPool();
    private static final IDomainEntityDao domainEntityDao;
    private static final ConcurrentHashMap<String, List<InetAddress>> mAddressMap;

    static {
        IDomainEntityDao dao = DatabaseManager.getInstance().room().domainEntityDao();
        Intrinsics.checkNotNullExpressionValue(dao, "getInstance().room().domainEntityDao()");
        domainEntityDao = dao;
        // Must be assigned before the next line, which writes into it; INSTANCE is already set
        // because its initializer comes earlier.
        mAddressMap = new ConcurrentHashMap<>();
        INSTANCE.refreshAddressMap(IpPoolDefaultData.INSTANCE.getDefaultAddressData());
    }

    private IpPool() {
    }

    private final void refreshAddressMap(Map<String, ? extends List<? extends InetAddress>> map) {
        mAddressMap.clear();
        mAddressMap.putAll((Map) map);
    }

    public final ConcurrentHashMap<String, List<InetAddress>> getDomainMap() {
        return mAddressMap;
    }

    public final void refreshDomainMap(HashMap<String, List<String>> hashMap) throws UnknownHostException {
        HashMap<String, List<InetAddress>> built = new HashMap<>();
        // All new entries are built before mAddressMap is touched, so if building throws, the map
        // and the failure flags stay unchanged.
        if (hashMap != null) {
            for (Map.Entry<String, List<String>> entry : hashMap.entrySet()) {
                built.put(entry.getKey(), IDns.Companion.buildAddress(entry.getValue(), entry.getKey()));
            }
            // Drops domains absent from the new data, then overwrites the rest: a map holding a
            // and b, refreshed with b and c, ends with b (new addresses) and c.
            mAddressMap.keySet().retainAll(built.keySet());
            mAddressMap.putAll(built);
        }
        // Runs even for a null argument, so a null refresh still clears every failure flag.
        IpManager.Companion.getInstance().refreshWhenDataFetch();
    }

    public final List<InetAddress> getAddress(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        return mAddressMap.get(host);
    }
}
