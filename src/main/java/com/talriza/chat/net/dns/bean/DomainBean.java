/*
 * Holds domain-to-IP data as Domain items, each a domain name with its list of addresses, and
 * flattens a list of them into a map keyed by domain. The setters reject null and the getters
 * throw when a field was never set, so every Domain must have both fields filled before
 * buildDomainData reads it.
 */
package com.talriza.chat.net.dns.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DomainBean {
    public static final Companion Companion = new Companion(null);

    @Keep
    public final class Domain implements Serializable {
        public String domain;//域名

        public List<String> ips;

        /**
         * Throws on a null argument before storing it.
         */
        public final void setDomain(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.domain = str;
        }

        public final void setIps(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.ips = list;
        }

        /**
         * Returns the field, or throws an uninitialized-property exception while it is still null;
         * the throw null after that call is never reached.
         */
        public final String getDomain() {
            String str = this.domain;
            if (str != null) {
                return str;
            }
            Intrinsics.throwUninitializedPropertyAccessException("domain");
            throw null;
        }

        public final List<String> getIps() {
            List<String> list = this.ips;
            if (list != null) {
                return list;
            }
            Intrinsics.throwUninitializedPropertyAccessException("ips");
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Makes one map entry per Domain. When two items share a domain name, put overwrites the
         * earlier one, so the later item's IP list wins: [a→[1], a→[2]] gives {a=[2]}. An empty
         * list gives an empty map, and a null list throws.
         */
        public final HashMap<String, List<String>> buildDomainData(List<Domain> domainList) {
            Intrinsics.checkNotNullParameter(domainList, "domainList");
            HashMap<String, List<String>> hashMap = new HashMap<>();
            for (Domain domain : domainList) {
                hashMap.put(domain.getDomain(), domain.getIps());
            }
            return hashMap;
        }
    }
}
