/*
 * Reaches an optional HTTP DNS library only through reflection, so the code runs whether or not
 * that library is on the classpath. The static block looks up the library class, its entity class
 * and their methods once. Getters then create the library singleton on demand through getInstance,
 * invoke the cached Method, and fall back to null, 0 or an empty list when a method, the singleton
 * or the call is unavailable. getHost and isIp are plain string helpers that never touch the
 * library.
 */
package com.netease.mam.agent.util;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {

    private static final String REGEX_IPV4 = "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";
    /**
     * The library singleton, filled on first use by getInstance; it stays null until then, or for
     * good if the library is absent.
     */
    private static Object httpdnsObject;
    private static Class httpdnsClass;
    private static Method instanceMethod;
    private static Method serverListMethod;
    private static Method getHostByIpMethod;
    private static Method getDnsServerIpMethod;
    private static Method getClientIpMethod;
    private static Method getClientLineMethod;
    private static Method getDispatchTypeMethod;
    private static Method getVendorByHostAndIPMethod;
    private static Method getCnameByHostAndIPMethod;
    private static Method getEntityFromCacheMethod;
    private static Method getIpsMethod;
    private static Class dnsEntityClass;

    static {
        // Both classes load in one try, so if the library is missing both stay null, every later
        // getMethod call throws and is swallowed, and all Method fields stay null.
        try {
            httpdnsClass = Class.forName("com.netease.hearttouch.hthttpdns.HTHttpDNS");
            dnsEntityClass = Class.forName("com.netease.hearttouch.hthttpdns.model.DNSEntity");
        } catch (Exception ignore) {
        }

        // These core lookups share one try, so a failure on any of them leaves that Method and the
        // ones after it in this block null, and the matching getters then always return their
        // default.
        try {
            instanceMethod = httpdnsClass.getMethod("getInstance");
            serverListMethod = httpdnsClass.getMethod("getServerIps");
            getHostByIpMethod = httpdnsClass.getMethod("getHostsByIp",String.class);
            getEntityFromCacheMethod = httpdnsClass.getMethod("getEntityFromCache", String.class);
            getIpsMethod = dnsEntityClass.getMethod("getIps");
            getDnsServerIpMethod = dnsEntityClass.getMethod("getDnsServerIp");
        } catch (Exception ignore) {
        }

        // Kept in separate blocks so that a library lacking these methods still gets the core
        // lookups above.
        try {
            getClientIpMethod = httpdnsClass.getMethod("getClientIP");
            getClientLineMethod = httpdnsClass.getMethod("getClientLine");
        } catch (Exception ignore) {
        }

        try {
            getDispatchTypeMethod = httpdnsClass.getMethod("getDispatchType", String.class, String.class);
            getVendorByHostAndIPMethod = httpdnsClass.getMethod("getVendorByHostAndIP", String.class, String.class);
            getCnameByHostAndIPMethod = httpdnsClass.getMethod("getCnameByHostAndIP", String.class, String.class);
        } catch (Exception ignore) {
        }
    }

    /**
     * Every reflective getter follows the same pattern: return a default if its Method is missing
     * or an argument is null, create the singleton on demand and check it again, then return what
     * the invocation yields, mapping any exception to the default.
     */
    public static String getClientIp() {
        if (getClientIpMethod == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getClientIpMethod.invoke(httpdnsObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getClientLine() {
        if (getClientLineMethod == null) {
            return 0;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return 0;
            }
        }
        try {
            // The Object result is cast to int by unboxing an Integer; a null or non-Integer
            // result throws and becomes 0.
            return (int) getClientLineMethod.invoke(httpdnsObject);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCnameByHostAndIP(String host, String ip) {
        if (getCnameByHostAndIPMethod == null || host == null || ip == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getCnameByHostAndIPMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getDispatchType(String url, String hostIp) {
        if (getDispatchTypeMethod == null || url == null || hostIp == null) {
            return 0;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return 0;
            }
        }
        try {
            return (int) getDispatchTypeMethod.invoke(httpdnsObject, url, hostIp);
        } catch (Exception e) {
            return 0;
        }
    }

    public static DnsEntity getDnsEntity(String host) {
        if (getEntityFromCacheMethod == null || host == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        // The entity is created before the cache lookup, so if reading the IPs or the server IP
        // throws, the Throwable is swallowed and the entity comes back with its unread fields
        // still null.
        DnsEntity result = new DnsEntity();
        try {
            Object resultEntity = getEntityFromCacheMethod.invoke(httpdnsObject, host);
            // A cache miss returns null rather than an empty entity.
            if(resultEntity == null){
                return null;
            }
            result.setIpList((List<String>) getIpsMethod.invoke(resultEntity));
            result.setDnsServerIp((String) getDnsServerIpMethod.invoke(resultEntity));
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Returns null both for an empty input and for a string that parses without an
            // authority.
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> getHostByIp(String ip) {
        if (getHostByIpMethod == null || ip == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        // A failed invocation keeps this empty list, so a null from this method means the library,
        // the singleton or the ip argument was missing.
        List<String> result = new ArrayList<>();
        try {
            result = (List<String>) getHostByIpMethod.invoke(httpdnsObject, ip);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static List<String> getHttpDnsServerList() {
        if (serverListMethod == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        List<String> result = new ArrayList<>();
        try {
            // Invoked with a null receiver, which reflection accepts only for a static method; if
            // that fails, the empty list is returned. The singleton is still created first, so a
            // missing instance yields null.
            result = (List<String>) serverListMethod.invoke(null);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Synchronized so concurrent first callers do not invoke getInstance at the same time; a
     * failed call, including one where the getInstance lookup failed, leaves httpdnsObject null,
     * and callers then return their default.
     */
    private synchronized static void getInstance() {
        if (httpdnsClass != null) {
            try {
                httpdnsObject = instanceMethod.invoke(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes host and the second argument to getVendorByHostAndIP in that order.
     */
    public static String getVendorByHosAndIP(String host, String hosAndIP) {
        if (getVendorByHostAndIPMethod == null || host == null || hosAndIP == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getVendorByHostAndIPMethod.invoke(httpdnsObject, host, hosAndIP);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isIp(String dns) {
        if (!TextUtils.isEmpty(dns) && dns.length() >= 7 && dns.length() <= 15) {
            return dns.matches(REGEX_IPV4);
        }
        return false;
    }

    /**
     * A plain result holder whose setters are package-private, so only code in this package, such
     * as getDnsEntity, fills it.
     */
    public static class DnsEntity {
        private String dnsServerIp;
        private List<String> ipList;

        void setDnsServerIp(String dnsServerIp) {
            this.dnsServerIp = dnsServerIp;
        }

        public List<String> getIpList() {
            return ipList;
        }

        public String getDnsServerIp() {
            return dnsServerIp;
        }

        void setIpList(List<String> ipList) {
            this.ipList = ipList;
        }
    }

}
