/*
 * Supplies the built-in fallback data for the DNS pool: four groups of host names, each group
 * paired with its own fixed IP array. getDefaultAddressData expands every host into its addresses
 * for IpPool's initial map. getDefaultUrlList concatenates the same host groups so that IpManager
 * can give each host a status entry. The two stay in sync only because both read the same four
 * lists. getDefaultData parses the JSON held in data into domain beans.
 */
package com.talriza.chat.net.dns.internal;

import com.google.gson.reflect.TypeToken;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.net.dns.bean.DomainBean;
import com.talriza.chat.net.dns.strategy.IDns;

import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ip池默认数据
 *
 */
public final class IpPoolDefaultData {
    public static final String data = "";

    public static final IpPoolDefaultData INSTANCE = new IpPoolDefaultData();

    private static final String[] LOCAL_URLS = {"api.shortvideo.example",
            "opr-activity.shortvideo.example",
            "promo.shortvideo.example",
            "share.shortvideo.example",
            "up6.shortvideo.example",
            "vshow.shortvideo.example",
            "h5-banner.shortvideo.example",
            "s.shortvideo.example",
            "thirdparty.shortvideo.example",
            "up10.shortvideo.example",
            "search.shortvideo.example",
            "user.shortvideo.example",
            "h5.shortvideo.example",
            "media.shortvideo.example",
            "policies.shortvideo.example",
            "up1.shortvideo.example",
            "up9.shortvideo.example",
            "device.shortvideo.example",
            "up7.shortvideo.example",
            "free-api.shortvideo.example",
            "up.shortvideo.example",
            "up2.shortvideo.example",
            "up5.shortvideo.example",
            "up8.shortvideo.example",
            "free-upload.shortvideo.example",
            "medias.shortvideo.example",
            "up3.shortvideo.example",
            "up4.shortvideo.example",
            "video.shortvideo.example",
            "ws-api.shortvideo.example"};
    /**
     * Every host in LOCAL_URLS maps to this whole array; each host-name array below pairs with the
     * IP array of the same group.
     */
    private static final String[] LOCAL_IP = {"203.0.113.1", "203.0.113.2",};
    private static final String[] LOCAL_UPGRADE_URL = {"free-upgrade.shortvideo.example", "upgrade.shortvideo.example", };
    private static final String[] LOCAL_UPGRADE_IP = {"203.0.113.3", };
    private static final String[] LOCAL_TEST_URL = {"api.testing.example", };
    private static final String[] LOCAL_TEST_IP = {"203.0.113.4", };
    private static final String[] LOCAL_LOG_URL = {"app-log.shortvideo.example", };
    private static final String[] LOCAL_LOG_IP = {"203.0.113.5", "203.0.113.6", };

    private static List<String> mLocalUrlList = ArraysKt.toList(LOCAL_URLS);
    private static List<String> mLocalUpgradeUrlList = ArraysKt.toList(LOCAL_UPGRADE_URL);
    private static List<String> mLocalLogUrlList = ArraysKt.toList(LOCAL_LOG_URL);
    private static List<String> mLocalTestUrlList = ArraysKt.toList(LOCAL_TEST_URL);


    private IpPoolDefaultData() {
    }

    public final List<DomainBean.Domain> getDefaultData() {
        // The anonymous TypeToken subclass keeps the generic List element type at runtime, which a
        // plain List.class could not pass to the JSON parser.
        Type type = new TypeToken<List<? extends DomainBean.Domain>>() {
        }.getType();
        Object parsed = JsonUtils.fromJson(data, type);
        // Throws if the parser returns null, rather than passing a null list on to callers.
        Intrinsics.checkNotNullExpressionValue(parsed, "fromJson(data, type)");
        return (List) parsed;
    }

    public final Map<String, List<InetAddress>> getDefaultAddressData() {
        // Loop order matters only if a host appears in more than one group: the later group's IP
        // array would overwrite the earlier one.
        Map<String, List<InetAddress>> hashMap = new HashMap();
        for (String url : mLocalUrlList) {
            hashMap.put(url, IDns.Companion.buildAddress(LOCAL_IP, url));
        }
        for (String upgradeUrl : mLocalUpgradeUrlList) {
            hashMap.put(upgradeUrl, IDns.Companion.buildAddress(LOCAL_UPGRADE_IP, upgradeUrl));
        }
        for (String logUrl : mLocalLogUrlList) {
            hashMap.put(logUrl, IDns.Companion.buildAddress(LOCAL_LOG_IP, logUrl));
        }
        for (String testUrl : mLocalTestUrlList) {
            hashMap.put(testUrl, IDns.Companion.buildAddress(LOCAL_TEST_IP, testUrl));
        }
        return hashMap;
    }

    public final List<String> getDefaultUrlList() {
        List<String> list;
        // Appends the groups in the same order as getDefaultAddressData; a List keeps duplicates,
        // so a host in two groups would be seeded twice, with the later put replacing the earlier
        // status.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(mLocalUrlList);
        arrayList.addAll(mLocalUpgradeUrlList);
        arrayList.addAll(mLocalLogUrlList);
        arrayList.addAll(mLocalTestUrlList);
        list = arrayList;
        return list;
    }
}
