package com.talriza.chat.me.login;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.click;
import static com.talriza.chat.me.ScreenDriver.next;
import static com.talriza.chat.me.ScreenDriver.startedForResult;
import static com.talriza.chat.me.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.ScreenDriver.Child;
import com.talriza.chat.me.login.signup.SignUpLastActivity;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.net.UseOkHttp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone sign-up from the phone screen's own starter, with the code that the stand-in server sent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void signUpByPhone() {
        AccountManager.getInstance().logout();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneCheckActivity.start(host, 11, 0);
        Child<PhoneCheckActivity> check = startedForResult(host, PhoneCheckActivity.class);
        assertEquals(1001, next(check.activity).requestCode);
        shadowOf(check.activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        type(check.activity, R.id.input_edit, "5550001");
        click(check.activity, R.id.btn_submit);
        await(() -> shadowOf(check.activity).peekNextStartedActivityForResult() != null);
        Child<VerificationCodeActivity> code = startedForResult(check.activity, VerificationCodeActivity.class);
        await(() -> server.state.codes.containsKey("1 5550001"));
        type(code.activity, R.id.input_verification_code, server.state.codes.get("1 5550001"));
        click(code.activity, R.id.btn_submit);
        await(() -> shadowOf(code.activity).peekNextStartedActivityForResult() != null);
        Child<SignUpLastActivity> last = startedForResult(code.activity, SignUpLastActivity.class);
        type(last.activity, R.id.et_name, "Ada");
        type(last.activity, R.id.pwd_et, "secret1");
        click(last.activity, R.id.btn_submit);
        await(last.activity::isFinishing);
        last.returnResult();
        code.returnResult();
        assertTrue(check.activity.isFinishing());
        StubState.Account account = server.state.accountFor("1 5550001");
        assertEquals("Ada", account.profile.get("name"));
        assertEquals(UseOkHttp.getStringMD5("secret1"), account.password);
        assertEquals(account.token, AccountManager.getInstance().getToken());
        assertEquals(1, AccountManager.getInstance().getInt("login_type", -1));
    }
}
