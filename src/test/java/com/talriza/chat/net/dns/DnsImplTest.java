/*
 * Checks the app's DNS chain against a local StubServer. A pooled host must resolve only to the
 * loopback address and be recorded as resolved by POOL. HttpUtils's client must then reach the
 * server under that host name. A second test marks another pooled host failed and expects PoolDns
 * to refuse it.
 */
package com.talriza.chat.net.dns;

import static com.talriza.chat.net.HttpUtilsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannetro.stub.server.StubServer;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.dns.dns.DnsImpl;
import com.talriza.chat.net.dns.internal.IpManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DnsImplTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    // A pooled host resolves from the IP pool (type POOL), and a request from HttpUtils's client to
    // that host reaches the stand-in through it.
    @Test
    public void pooledHostResolvesFromPoolAndIsReached() throws Exception {
        List<InetAddress> addresses = DnsImpl.getInstance().lookup("api.shortvideo.example");
        assertFalse(addresses.isEmpty());
        for (InetAddress address : addresses) {
            assertEquals("127.0.0.1", address.getHostAddress());
        }
        assertEquals(IpManager.DnsType.POOL, IpManager.Companion.getInstance().getDomainDnsType("api.shortvideo.example"));

        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        AtomicReference<String> body = new AtomicReference<>();
        // The URL names the pooled host, so the request only gets through if the app's DNS maps
        // that name to the local server.
        HttpUtils.getInstance().get("http://api.shortvideo.example:" + port + "/create/file/check?md5=none", 0,
                new HttpUtils.HttpCallback<Object>() {
                    @Override
                    public void onSuccess(String jsonString) {
                        body.set(jsonString);
                    }

                    @Override
                    public void onError(int errorCode, String errorString) {
                        body.set("error " + errorCode + " " + errorString);
                    }
                });
        await(() -> body.get() != null);
        // Uses the last request recorded for the path, since earlier tests on the shared server
        // may have hit it too. Its Host header must keep the pooled name and port.
        assertEquals("api.shortvideo.example:" + port,
                server.receivedFor("create/file/check").get(server.receivedFor("create/file/check").size() - 1).header("Host"));
    }

    // A pooled host marked failed is no longer answered from the pool.
    @Test(expected = java.net.UnknownHostException.class)
    public void failedPoolHostIsNotServedFromPool() throws Exception {
        IpManager.Companion.getInstance().markDomainFailed("app-log.shortvideo.example");
        // PoolDns is called on its own, so only the pool's answer is tested; an
        // UnknownHostException is the expected outcome.
        new com.talriza.chat.net.dns.strategy.PoolDns().lookup("app-log.shortvideo.example");
    }
}
