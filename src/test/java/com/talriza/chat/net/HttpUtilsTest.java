/*
 * Drives the app's HTTP layer against a local StubServer started once for the class, with a login
 * before each test so requests carry a known account's token. Calls answer asynchronously: each
 * test stores its callback's result in an atomic reference and spins await until it is set. The
 * server keeps a record of what it received, so parameters and headers can be checked afterwards.
 * Tests that swap an endpoint's handler put the previous one back in a finally block, because
 * every test in the class shares the same server.
 */
package com.talriza.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.stub.server.Endpoints;
import com.lannetro.stub.server.Reply;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.net.interceptor.RequestHeaderSignHelper;
import com.talriza.chat.net.response.FileUploadStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private static StubServer server;
    private StubState.Account account;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void login() {
        // accountFor gives the server's account for this address; its id and token are copied into
        // the logged-in user so the app's requests authenticate as that account.
        account = server.state.accountFor("http-utils@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        AccountManager.getInstance().setLoginUser(user);
    }

    /**
     * Polls the condition. Each round idles the main looper so callbacks posted to the main thread
     * run, then sleeps 10 ms so network threads can progress. It fails with "timed out" once 20
     * seconds have passed. Public and static so the other test classes import it.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    // A GET through HttpUtils carries the client headers and the signature the app computes, and
    // the server's data comes back parsed through the DataCallback.
    @Test
    public void signedRequestReachesServerAndDataComesBack() {
        AtomicReference<FileUploadStatus> status = new AtomicReference<>();
        // The error callback throws, so any error reply counts as a failure.
        new UseOkHttp().checkFileUpload("md5-unknown", status::set, (code, msg) -> {
            throw new AssertionError(code + " " + msg);
        });
        await(() -> status.get() != null);

        // The server-side view of the call: its params hold the token the client attached.
        StubServer.Received received = server.receivedFor("create/file/check").get(0);
        assertEquals(account.token, received.params.get("token"));
        String timestamp = received.header("X-Trassnet-Timestamp");
        assertEquals(32, received.header("X-Trassnet-RequestId").length());
        assertNotNull(received.header("X-Trassnet-Client"));
        // Rebuilds a request from what actually arrived: the same path and query plus the three
        // client headers. The app's own signer can then recompute the signature for comparison
        // with the received X-Trassnet-Sign.
        Request signed = new Request.Builder().url(server.baseUrl() + received.path + "?" + received.query)
                .header("X-Trassnet-Client", received.header("X-Trassnet-Client"))
                .header("X-Trassnet-RequestId", received.header("X-Trassnet-RequestId"))
                .header("X-Trassnet-Timestamp", timestamp).build();
        // The timestamp header is a string, so it is parsed to the long that sign takes.
        assertEquals(RequestHeaderSignHelper.getInstance().sign(Long.parseLong(timestamp), signed),
                received.header("X-Trassnet-Sign"));
        // For an md5 the server does not know, the status reports the file as not uploaded.
        assertFalse(status.get().isUploaded());
    }

    // A reply whose code is not 0 reaches the ErrorCallback with the server's code and message.
    @Test
    public void serverErrorCodeGoesToErrorCallback() {
        // on returns the handler it replaces; keeping it in real lets the finally block restore
        // it.
        Endpoints.Endpoint real = server.on("create/file/check", call -> Reply.error(110003, "file blocked"));
        AtomicReference<String> error = new AtomicReference<>();
        try {
            new UseOkHttp().checkFileUpload("md5-x", s -> { }, (code, msg) -> error.set(code + ":" + msg));
            await(() -> error.get() != null);
        } finally {
            server.on("create/file/check", real);
        }
        // The callback joins code and message with a colon, so 110003 and "file blocked" give
        // "110003:file blocked".
        assertEquals("110003:file blocked", error.get());
    }

    // A 502 is retried by the upload client's RetryIntercepter (the old response is closed and the
    // try counted) and the next answer is delivered.
    @Test
    public void badGatewayIsRetriedOnce() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The first call gets an empty 502. Every later call stores the multipart "file" part and
        // answers with the stored file's URL.
        Endpoints.Endpoint real = server.on("create/file/upload", call -> calls.incrementAndGet() == 1
                ? Reply.bytes(502, "text/plain", new byte[0])
                : Reply.ok(call.state.storeFile("a.png", "image/png", call.part("file").data)));
        // A three-byte temp file is enough to upload; its content is never checked.
        java.io.File file = java.io.File.createTempFile("avatar", ".png");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        AtomicReference<String> body = new AtomicReference<>();
        try {
            new UseOkHttp().uploadImage(file, 1, new HttpUtils.HttpCallback<Object>() {
                @Override
                public void onSuccess(String jsonString) {
                    body.set(jsonString);
                }

                @Override
                public void onError(int errorCode, String errorString) {
                    body.set("error " + errorCode);
                }
            });
            await(() -> body.get() != null);
        } finally {
            server.on("create/file/upload", real);
        }
        // Exactly two calls: the 502 and one retry after it.
        assertEquals(2, calls.get());
        // A success body carries the stored file's URL, which contains /files/. An error would
        // have set "error <code>" and fail here, with the body as the message.
        assertTrue(body.get(), body.get().contains("/files/"));
    }

    // A server that cannot be reached gives -99 with the connect error.
    @Test
    public void unreachableServerGivesMinus99() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the OS. Closing the socket when the try block ends
        // leaves nothing listening there, so the connect fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<String> error = new AtomicReference<>();
        HttpUtils.getInstance().get("http://127.0.0.1:" + closedPort + "/create/file/check", 0,
                new HttpUtils.HttpCallback<Object>() {
                    @Override
                    public void onError(int errorCode, String errorString) {
                        error.set(errorCode + " " + errorString);
                    }
                });
        await(() -> error.get() != null);
        // The expected form is the code -99, a space, then the connect exception's message.
        assertTrue(error.get(), error.get().startsWith("-99 ") && error.get().contains("Failed to connect"));
    }
}
