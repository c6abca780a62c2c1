/*
 * Exercises NoticeService against a shared StubServer. Notices are seeded through server.state,
 * the service's asynchronous callbacks are awaited with HttpUtilsTest.await, and the server's
 * stored data is read back to see what the calls changed. Before each test the same account is
 * logged in with both id and userid set from the server account, plus its token.
 */
package com.talriza.chat.net;

import static com.talriza.chat.net.HttpUtilsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.data.bean.NoticeFcmConfig;
import com.talriza.chat.data.bean.NoticeInfo;
import com.talriza.chat.data.bean.NoticeInfo.NoticeType;
import com.talriza.chat.net.response.NoticeFcmConfigResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {
    private static StubServer server;
    private StubState.Account me;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void login() {
        me = server.state.accountFor("notices@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(me.id);
        user.setUserid(me.id);
        user.token = me.token;
        AccountManager.getInstance().setLoginUser(user);
    }

    // A like on my video shows in my LIKE notices; reading it up to its id marks it read.
    @Test
    public void noticeListAndReadReport() {
        // A second account acts as the sender of both notices.
        StubState.Account liker = server.state.accountFor("liker@example.com");
        // addNotice returns the server's stored notice map, which is kept so its read_status can
        // be checked after the report.
        Map<String, Object> notice = server.state.addNotice(me.id, 1, liker, "liked your video",
                Collections.singletonMap("video_id", "v1"));
        // A second notice with a different type number; the LIKE list must leave it out, which the
        // size of one checks.
        server.state.addNotice(me.id, 3, liker, "follows you", null);

        AtomicReference<List<NoticeInfo>> list = new AtomicReference<>();
        NoticeService service = new NoticeService();
        service.getNotice(NoticeType.LIKE, 20, 0L, list::set, (code, msg) -> {
            throw new AssertionError(code + " " + msg);
        });
        await(() -> list.get() != null);
        assertEquals(1, list.get().size());
        NoticeInfo info = list.get().get(0);
        assertEquals(NoticeType.LIKE, info.getType());
        // The notice's user id is the liker's, not the logged-in account's.
        assertEquals(liker.id, info.getUserId());

        AtomicReference<String> reported = new AtomicReference<>();
        // Reports LIKE notices read up to this notice's message id. On error the string "error" is
        // stored, so the wait ends and the assertion below fails.
        service.reportNoticeStatus(NoticeType.LIKE, info.getMessageId(), 0, reported::set, (code, msg) -> reported.set("error"));
        await(() -> reported.get() != null);
        // read_status on the stored map is cast to Boolean; the reported string is the failure
        // message.
        assertTrue(reported.get(), (Boolean) notice.get("read_status"));
    }

    // Turning LIKE pushes off is kept by the server and read back by getNoticePushSettings.
    @Test
    public void pushSettingsRoundTrip() {
        AtomicReference<Object> updated = new AtomicReference<>();
        // Only LIKE is sent, set to false. On error the code goes into updated so the wait still
        // ends.
        new NoticeService().updateNoticePushSettings(Collections.singletonMap(NoticeType.LIKE, false), updated::set,
                (code, msg) -> updated.set(code));
        await(() -> updated.get() != null);

        AtomicReference<NoticeFcmConfigResponse> settings = new AtomicReference<>();
        new NoticeService().getNoticePushSettings(settings::set, (code, msg) -> {
            throw new AssertionError(code + " " + msg);
        });
        await(() -> settings.get() != null);
        // Every other type must still be on, so the update changed LIKE alone.
        for (NoticeFcmConfig config : settings.get().getData()) {
            if (config.getType() == NoticeType.LIKE) {
                assertFalse(config.getStatus());
            } else {
                assertTrue(config.getType() + " on", config.getStatus());
            }
        }
    }
}
