/*
 * Room entity for the domain table, with one row per domain holding a numeric primary key and its
 * IP list. The companion turns a domain-to-IP map into entity rows ready for insertion, numbering
 * them from zero.
 */
package com.talriza.chat.net.dns.database;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
@Entity(tableName = "domain")
public final class DomainEntity implements Serializable {
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned by the caller rather than generated; buildEntityList numbers it.
     */
    @PrimaryKey
    private long id;
    private String domain;
    /**
     * Stored in one column as a string; the DAO converts it with StringTypeConverter.
     */
    private List<String> ipList;

    public final long getId() {
        return id;
    }

    public final String getDomain() {
        return domain;
    }

    public final List<String> getIpList() {
        return ipList;
    }

    public final void setDomain(String str) {
        domain = str;
    }

    public final void setId(long j) {
        id = j;
    }

    public final void setIpList(List<String> list) {
        ipList = list;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns null for a null map and an empty list for an empty one. Ids run from 0 to size-1
         * in the map's iteration order, which a HashMap does not fix. For {a=[..], b=[..]}, the
         * ids are 0 and 1 in whatever order entrySet yields, so the same domain can get a
         * different id on another call.
         */
        public final List<DomainEntity> buildEntityList(HashMap<String, List<String>> hashMap) {
            if (hashMap == null) {
                return null;
            }
            ArrayList<DomainEntity> arrayList = new ArrayList<>();
            int count = 0;
            Set<Map.Entry<String, List<String>>> entrySet = hashMap.entrySet();
            for (Map.Entry<String, List<String>> next : entrySet) {
                DomainEntity domainEntity = new DomainEntity();
                domainEntity.setId(count);
                domainEntity.setDomain(next.getKey());
                domainEntity.setIpList(next.getValue());
                arrayList.add(domainEntity);
                count++;
            }
            return arrayList;
        }
    }
}
