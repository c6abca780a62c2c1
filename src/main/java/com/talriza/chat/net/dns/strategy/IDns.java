package com.talriza.chat.net.dns.strategy;

import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.net.dns.internal.IpManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * One way of resolving a host. Each strategy records itself as the host's DNS type.
 */
public abstract class IDns implements Dns {
    public static final Companion Companion = new Companion();
    private static final String TAG = "IDns";

    @Override
    public abstract List<InetAddress> lookup(String hostname) throws UnknownHostException;

    public final void markDnsType(String host, IpManager.DnsType dnsType) {
        IpManager.Companion.getInstance().updateDomainDnsType(host, dnsType);
    }

    public final void logReport(String dns, String host, long costMillis) {
        Logger2.debug(TAG, dns + " " + host + " " + costMillis + "ms");
    }

    public static final class Companion {
        private Companion() {
        }

        public final List<InetAddress> buildAddress(String[] ips, String host) {
            return buildAddress(Arrays.asList(ips), host);
        }

        /**
         * Addresses carry the host name and are not looked up. With the system property
         * "lannetro.dns.loopback" set to true every address is 127.0.0.1, so the fixed addresses
         * are never contacted. Entries that are no IP address are skipped.
         */
        public final List<InetAddress> buildAddress(List<String> ips, String host) {
            boolean loopback = Boolean.getBoolean("lannetro.dns.loopback");
            List<InetAddress> addresses = new ArrayList<>();
            for (String ip : ips) {
                String[] parts = (loopback ? "127.0.0.1" : ip).trim().split("\\.");
                if (parts.length != 4) {
                    continue;
                }
                byte[] bytes = new byte[4];
                try {
                    for (int i = 0; i < 4; i++) {
                        bytes[i] = (byte) Integer.parseInt(parts[i]);
                    }
                    addresses.add(InetAddress.getByAddress(host, bytes));
                } catch (NumberFormatException | UnknownHostException e) {
                    Logger2.warn(TAG, "bad address " + ip + " for " + host);
                }
            }
            return addresses;
        }
    }
}
