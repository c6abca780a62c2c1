/*
 * Drives the login, sign-up, password-reset, bind and country-picker screens end to end under
 * Robolectric, against one StubServer shared by the whole class and a fresh blank host activity
 * for each test. Each test opens the chooser through ActivityLauncher, walks the child screens by
 * clicking and typing, takes each launched screen with startedForResult, and later hands results
 * back from the innermost screen outward. Verification codes are never hard-coded: they are read
 * from server.state.codes once the server has stored them, keyed by country code, a space and the
 * number, or by the e-mail address. Outcomes are checked both in the server's account records and
 * in what AccountManager keeps, such as the token, login_type and the last phone or address.
 */
package com.talriza.chat.me.login;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.click;
import static com.talriza.chat.me.ScreenDriver.started;
import static com.talriza.chat.me.ScreenDriver.startedForResult;
import static com.talriza.chat.me.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.me.ScreenDriver;
import com.talriza.chat.me.ScreenDriver.Child;
import com.talriza.chat.me.login.bind.BindActivity;
import com.talriza.chat.me.login.bind.PhoneBindPwdActivity;
import com.talriza.chat.me.login.login.email.EmailSignActivity;
import com.talriza.chat.me.login.login.like.LikeLoginActivity;
import com.talriza.chat.me.login.login.phone.PhoneLoginActivity;
import com.talriza.chat.me.login.login.pwd.LoginPwdActivity;
import com.talriza.chat.me.login.resetpwd.ResetPwdActivity;
import com.talriza.chat.me.login.selectcountry.SelectCountryActivity;
import com.talriza.chat.me.login.signup.SignUpLastActivity;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.net.UseOkHttp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Login, sign-up, reset, bind and the country picker, from ActivityLauncher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Started once for the class, so its state carries over between tests; that is why each test
     * uses its own phone numbers and addresses (5550001 to 5550006, the Nigerian number, two
     * different addresses).
     */
    private static StubServer server;
    /**
     * A plain Activity used only as the launching parent, so the first screen's start can be read
     * back from it.
     */
    private Activity host;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void openHost() {
        // Logging out before every test keeps a login left by an earlier test from changing which
        // chooser layout shows or from making isLogin true.
        AccountManager.getInstance().logout();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Launches the chooser with the source tag "me_login" and returns the LikeLoginActivity that
     * host was asked to start.
     */
    private LikeLoginActivity openLogin() {
        ActivityLauncher.launchLogin(host, "me_login");
        return started(host, LikeLoginActivity.class);
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView or the cast throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the phone-number hint picker that the phone screen opens with a cancel. */
    private static void closeHint(PhoneCheckActivity activity) {
        // The phone screen's first started-for-result request must carry code 1001; answering it
        // with RESULT_CANCELED and no data leaves the number to be typed into the form.
        assertEquals(1001, ScreenDriver.next(activity).requestCode);
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
    }

    private static void enterCode(VerificationCodeActivity activity, String target) {
        // The code request goes out asynchronously, so this waits until the server has stored a
        // code under the target key, then types that exact code and submits.
        await(() -> server.state.codes.containsKey(target));
        type(activity, R.id.input_verification_code, server.state.codes.get(target));
        click(activity, R.id.btn_submit);
    }

    private static void awaitStarted(Activity activity) {
        // peekNextStartedActivityForResult does not consume the pending start, so a following
        // startedForResult can still take it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    /**
     * Full phone sign-up path: type_one, number check, code, then the last step with the name
     * "Ada" and the password "secret1".
     */
    private Child<SignUpLastActivity> signUpByPhone(LikeLoginActivity like, String phone) {
        click(like, R.id.type_one);
        Child<PhoneCheckActivity> check = startedForResult(like, PhoneCheckActivity.class);
        closeHint(check.activity);
        type(check.activity, R.id.input_edit, phone);
        click(check.activity, R.id.btn_submit);
        awaitStarted(check.activity);
        Child<VerificationCodeActivity> code = startedForResult(check.activity, VerificationCodeActivity.class);
        // No country is picked on this path, so the server's key uses the code "1": for "5550001"
        // the key is "1 5550001".
        enterCode(code.activity, "1 " + phone);
        awaitStarted(code.activity);
        Child<SignUpLastActivity> last = startedForResult(code.activity, SignUpLastActivity.class);
        type(last.activity, R.id.et_name, "Ada");
        type(last.activity, R.id.pwd_et, "secret1");
        click(last.activity, R.id.btn_submit);
        // Submitting waits on the server; the last screen finishing is the sign of a successful
        // sign-up.
        await(last.activity::isFinishing);
        // Results go back in the reverse of the order the screens opened, so each screen gets its
        // child's result before passing its own up; callers check the chooser only after
        // check.returnResult.
        last.returnResult();
        code.returnResult();
        check.returnResult();
        return last;
    }

    /** From the login chooser, the e-mail screen asks the server to send a code to the address. */
    private Child<EmailSignActivity> sendEmailCode(LikeLoginActivity like, String address) {
        // Returns once the e-mail screen has started the code screen, with that start still
        // pending, so callers can take it with startedForResult or rebuild it from its intent.
        click(like, R.id.type_four);
        Child<EmailSignActivity> email = startedForResult(like, EmailSignActivity.class);
        type(email.activity, R.id.email_et, address);
        click(email.activity, R.id.btn_submit);
        awaitStarted(email.activity);
        return email;
    }

    // A new user signs up by phone with the code the server sent, logs out, and logs in again
    // with the password; AccountManager then holds the server's session.
    @Test
    public void phoneSignUpThenPasswordLogin() {
        LikeLoginActivity like = openLogin();
        signUpByPhone(like, "5550001");
        assertTrue(like.isFinishing());
        // RESULT_OK on the chooser is what the launcher receives as a successful login.
        assertEquals(Activity.RESULT_OK, shadowOf(like).getResultCode());
        StubState.Account account = server.state.accountFor("1 5550001");
        assertEquals("Ada", account.profile.get("name"));
        // The server holds the UseOkHttp.getStringMD5 hash of the password, so the check compares
        // hashes rather than the typed text.
        assertEquals(UseOkHttp.getStringMD5("secret1"), account.password);
        assertEquals(account.token, AccountManager.getInstance().getToken());
        assertEquals(account.id, AccountManager.getInstance().getUserId());
        // Phone login leaves login_type 1; the other tests expect 3 for e-mail, 4 for a visitor, 0
        // for Facebook and 2 for Google.
        assertEquals(1, AccountManager.getInstance().getInt("login_type", -1));
        // The last phone is stored without its country code; it pre-fills the phone form checked
        // further down.
        assertEquals("5550001", AccountManager.getInstance().getString("login_last_phone", ""));

        AccountManager.getInstance().logout();
        like = openLogin();
        // After a logout with a last user remembered, the chooser opens on its other layout (see
        // continueAsLastUserAndTerms), so switch_login_model is clicked before log_in_tv, unlike
        // tests that start with no remembered user.
        click(like, R.id.switch_login_model);
        click(like, R.id.log_in_tv);
        Child<PhoneLoginActivity> login = startedForResult(like, PhoneLoginActivity.class);
        // The field is already filled from login_last_phone, so the test submits without typing.
        assertEquals("5550001", text(login.activity, R.id.input_edit));
        click(login.activity, R.id.btn_submit);
        awaitStarted(login.activity);
        Child<LoginPwdActivity> pwd = startedForResult(login.activity, LoginPwdActivity.class);
        type(pwd.activity, R.id.pwd_et, "secret1");
        click(pwd.activity, R.id.btn_submit);
        await(pwd.activity::isFinishing);
        pwd.returnResult();
        login.returnResult();
        assertTrue(like.isFinishing());
        // The password login gets the same token the sign-up stored, so it reached the same server
        // account.
        assertEquals(account.token, AccountManager.getInstance().getToken());
        assertTrue(AccountManager.getInstance().isLogin());
    }

    // Another user signs up by e-mail with the code sent to the address.
    @Test
    public void emailSignUp() {
        LikeLoginActivity like = openLogin();
        Child<EmailSignActivity> email = sendEmailCode(like, "ada@example.com");
        Child<VerificationCodeActivity> code = startedForResult(email.activity, VerificationCodeActivity.class);
        // For e-mail the code key is the address itself, with no country prefix.
        enterCode(code.activity, "ada@example.com");
        awaitStarted(code.activity);
        Child<SignUpLastActivity> last = startedForResult(code.activity, SignUpLastActivity.class);
        // On the e-mail path the name field is hidden, so only the password is typed, unlike
        // signUpByPhone.
        assertEquals(View.GONE, last.activity.findViewById(R.id.et_name).getVisibility());
        type(last.activity, R.id.pwd_et, "mail1234");
        click(last.activity, R.id.btn_submit);
        await(last.activity::isFinishing);
        last.returnResult();
        code.returnResult();
        email.returnResult();
        assertTrue(like.isFinishing());
        StubState.Account account = server.state.accountFor("ada@example.com");
        assertEquals(account.token, AccountManager.getInstance().getToken());
        assertEquals(3, AccountManager.getInstance().getInt("login_type", -1));
        assertEquals("ada@example.com", AccountManager.getInstance().getString("login_last_email", ""));
    }

    // A wrong password is refused; the password is then reset with a code, and the new one logs in.
    @Test
    public void wrongPasswordThenResetAndLogin() {
        // accountFor serves both to seed an account before a flow, as here, and to read one a flow
        // made, as in the sign-up tests; the password is set directly as the MD5 of "oldpass1".
        StubState.Account account = server.state.accountFor("1 5550002");
        account.password = UseOkHttp.getStringMD5("oldpass1");
        LikeLoginActivity like = openLogin();
        click(like, R.id.log_in_tv);
        Child<PhoneLoginActivity> login = startedForResult(like, PhoneLoginActivity.class);
        type(login.activity, R.id.input_edit, "5550002");
        click(login.activity, R.id.btn_submit);
        awaitStarted(login.activity);
        Child<LoginPwdActivity> pwd = startedForResult(login.activity, LoginPwdActivity.class);
        type(pwd.activity, R.id.pwd_et, "wrong123");
        click(pwd.activity, R.id.btn_submit);
        // The refusal arrives asynchronously and shows error_layout; the screen must stay open
        // with no login made.
        await(() -> pwd.activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertFalse(pwd.activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());

        // The forgot-password link starts the code screen for the same phone, so the code lands
        // under "1 5550002" without retyping the number.
        click(pwd.activity, R.id.tv_forget_pwd);
        Child<VerificationCodeActivity> code = startedForResult(pwd.activity, VerificationCodeActivity.class);
        enterCode(code.activity, "1 5550002");
        awaitStarted(code.activity);
        Child<ResetPwdActivity> reset = startedForResult(code.activity, ResetPwdActivity.class);
        type(reset.activity, R.id.pwd_et, "newpass1");
        click(reset.activity, R.id.btn_submit);
        await(reset.activity::isFinishing);
        // Checked before the results are returned: the server already holds the new hash once the
        // reset screen finishes.
        assertEquals(UseOkHttp.getStringMD5("newpass1"), account.password);
        reset.returnResult();
        code.returnResult();
        // After the reset the password screen is still open, so the new password is typed on that
        // same screen.
        assertFalse(pwd.activity.isFinishing());

        type(pwd.activity, R.id.pwd_et, "newpass1");
        click(pwd.activity, R.id.btn_submit);
        await(pwd.activity::isFinishing);
        assertEquals(account.token, AccountManager.getInstance().getToken());
    }

    // A visitor gets a phone bound through the bind guide; the visitor account keeps its id.
    @Test
    public void visitorBindsPhone() {
        LikeLoginActivity like = openLogin();
        // A visitor login needs no typing; the chooser finishing marks its success.
        click(like, R.id.visitor_login_mode_1);
        await(like::isFinishing);
        assertEquals(4, AccountManager.getInstance().getInt("login_type", -1));
        // The default true is passed so that a missing key would fail the check; only a stored
        // false passes.
        assertFalse(AccountManager.getInstance().getBoolean("me_fragment_show_bind", true));
        String visitorId = AccountManager.getInstance().getUserId();
        // true for the visitor here, and false once a phone is bound, as checked at the end.
        assertTrue(ActivityLauncher.shouldShowGuide());

        // Request code 2005 and the source tag "publish_video" are handed to the bind guide, which
        // host starts.
        ActivityLauncher.startGuideForResult(host, 2005, "publish_video");
        Child<BindActivity> bind = startedForResult(host, BindActivity.class);
        click(bind.activity, R.id.type_one);
        Child<PhoneCheckActivity> check = startedForResult(bind.activity, PhoneCheckActivity.class);
        closeHint(check.activity);
        type(check.activity, R.id.input_edit, "5550003");
        click(check.activity, R.id.btn_submit);
        awaitStarted(check.activity);
        Child<VerificationCodeActivity> code = startedForResult(check.activity, VerificationCodeActivity.class);
        enterCode(code.activity, "1 5550003");
        awaitStarted(code.activity);
        // On the bind path the code screen leads to PhoneBindPwdActivity instead of the sign-up
        // last step.
        Child<PhoneBindPwdActivity> pwd = startedForResult(code.activity, PhoneBindPwdActivity.class);
        type(pwd.activity, R.id.pwd_et, "bind1234");
        click(pwd.activity, R.id.btn_submit);
        await(pwd.activity::isFinishing);
        pwd.returnResult();
        code.returnResult();
        check.returnResult();
        assertTrue(bind.activity.isFinishing());
        // The server's logins map ties the phone key to the visitor's own id, so the bind attached
        // the phone to the existing account rather than making a new one.
        assertEquals(visitorId, server.state.logins.get("1 5550003"));
        // login_type moves from 4 to 1 once the phone is bound.
        assertEquals(1, AccountManager.getInstance().getInt("login_type", -1));
        assertFalse(ActivityLauncher.shouldShowGuide());
    }

    // A country picked from the list, found through the side index, comes back to the phone form;
    // after a login with it, the next phone login shows that country with the phone.
    @Test
    public void countryPickedAndKept() {
        // Seeds an account under the Nigerian key, the country code "234", a space and the number,
        // with a known password hash.
        server.state.accountFor("234 8034567120").password = UseOkHttp.getStringMD5("naija123");
        LikeLoginActivity like = openLogin();
        click(like, R.id.log_in_tv);
        Child<PhoneLoginActivity> login = startedForResult(like, PhoneLoginActivity.class);
        click(login.activity, R.id.country_layout);
        Child<SelectCountryActivity> picker = startedForResult(login.activity, SelectCountryActivity.class);
        androidx.recyclerview.widget.RecyclerView list = picker.activity.findViewById(R.id.recycler_view);
        // The same call the side index makes on a letter; idle and layout let the list scroll and
        // lay out its rows before they are read.
        picker.activity.onLetterSelected("N");
        ScreenDriver.idle();
        ScreenDriver.layout(list);
        int first = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        View row = list.getLayoutManager().findViewByPosition(first);
        // The first visible row must carry the "N" header, showing the list jumped to the start of
        // that group.
        assertEquals("N", ((TextView) row.findViewById(R.id.tv_letter)).getText().toString());
        // Walks down row by row until Nigeria; Nigeria must be among the rows laid out after the
        // jump, since findViewByPosition gives null for rows not laid out.
        while (!((TextView) row.findViewById(R.id.tv_country_name)).getText().toString().equals("Nigeria")) {
            row = list.getLayoutManager().findViewByPosition(++first);
        }
        // Clicking the row picks the country; returnResult hands the choice back to the phone
        // form.
        row.performClick();
        ScreenDriver.idle();
        picker.returnResult();
        assertEquals("Nigeria", text(login.activity, R.id.phone_country));
        // The form shows the country name and its code "234" in separate views.
        assertEquals("234", text(login.activity, R.id.phone_country_code));

        type(login.activity, R.id.input_edit, "8034567120");
        click(login.activity, R.id.btn_submit);
        awaitStarted(login.activity);
        Child<LoginPwdActivity> pwd = startedForResult(login.activity, LoginPwdActivity.class);
        type(pwd.activity, R.id.pwd_et, "naija123");
        click(pwd.activity, R.id.btn_submit);
        await(pwd.activity::isFinishing);
        pwd.returnResult();
        login.returnResult();
        AccountManager.getInstance().logout();
        like = openLogin();
        // The next phone login opens with the country and number kept from the last login, with no
        // picking or typing.
        click(like, R.id.switch_login_model);
        click(like, R.id.log_in_tv);
        Child<PhoneLoginActivity> again = startedForResult(like, PhoneLoginActivity.class);
        assertEquals("Nigeria", text(again.activity, R.id.phone_country));
        assertEquals("8034567120", text(again.activity, R.id.input_edit));
        click(again.activity, R.id.btn_submit);
        awaitStarted(again.activity);
        // Only the class of the next start is checked: submitting the kept country and number
        // leads to the password step, as it did for the seeded account.
        assertEquals(LoginPwdActivity.class.getName(), ScreenDriver.next(again.activity).intent.getComponent().getClassName());
    }

    // The email tab that the user picked stays the only form shown when the screen is recreated, as
    // on a rotation.
    @Test
    public void emailTabKeptOnRecreate() {
        LikeLoginActivity like = openLogin();
        click(like, R.id.log_in_tv);
        // Built directly from the intent the chooser recorded, because recreate() needs an
        // ActivityController, which startedForResult does not give.
        ActivityController<PhoneLoginActivity> login = Robolectric.buildActivity(PhoneLoginActivity.class, ScreenDriver.next(like).intent).setup();
        ScreenDriver.idle();
        click(login.get(), R.id.email);
        ScreenDriver.idle();
        login.recreate();
        ScreenDriver.idle();
        // After the e-mail tab is picked and the screen is recreated, the fragment tagged "1" is
        // shown and the one tagged "0" stays hidden.
        assertTrue(login.get().getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertFalse(login.get().getSupportFragmentManager().findFragmentByTag("1").isHidden());
    }

    // The code screen recreated, as on a rotation, still shows the address that the code went to.
    @Test
    public void codeScreenKeepsItsAccountOnRecreate() {
        Child<EmailSignActivity> email = sendEmailCode(openLogin(), "grace@example.com");
        // Rebuilt from the intent that sendEmailCode left pending, so the test holds a controller
        // it can recreate.
        ActivityController<VerificationCodeActivity> code = Robolectric.buildActivity(VerificationCodeActivity.class, ScreenDriver.next(email.activity).intent).setup();
        code.recreate();
        ScreenDriver.idle();
        assertEquals("grace@example.com", text(code.get(), R.id.tv_account));
    }

    // A wrong code shows its error and goes no further; an existing phone gets the "log in?" dialog.
    @Test
    public void wrongCodeAndExistingAccount() {
        server.state.accountFor("1 5550004").password = UseOkHttp.getStringMD5("exists12");
        LikeLoginActivity like = openLogin();
        click(like, R.id.type_one);
        Child<PhoneCheckActivity> check = startedForResult(like, PhoneCheckActivity.class);
        closeHint(check.activity);
        type(check.activity, R.id.input_edit, "5550004");
        click(check.activity, R.id.btn_submit);
        // For a phone that already has an account a dialog shows instead of a new screen; the test
        // waits for it, then checks nothing was started.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(check.activity).peekNextStartedActivityForResult());

        // A number with no account, typed on the same screen, goes on to the code screen.
        type(check.activity, R.id.input_edit, "5550005");
        click(check.activity, R.id.btn_submit);
        awaitStarted(check.activity);
        Child<VerificationCodeActivity> code = startedForResult(check.activity, VerificationCodeActivity.class);
        await(() -> server.state.codes.containsKey("1 5550005"));
        String right = server.state.codes.get("1 5550005");
        // Types a code sure to differ from the one sent: "111111" if the real code is "000000",
        // else "000000".
        type(code.activity, R.id.input_verification_code, right.equals("000000") ? "111111" : "000000");
        click(code.activity, R.id.btn_submit);
        await(() -> code.activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // The error shown is the input_right_code string, and no further screen is started.
        assertEquals(code.activity.getString(R.string.input_right_code), text(code.activity, R.id.error_tips));
        assertNull(shadowOf(code.activity).peekNextStartedActivityForResult());
        // The failed code must leave no login behind, neither the visitor login_type nor an active
        // login.
        assertNotEquals(4, AccountManager.getInstance().getInt("login_type", -1));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    // After a logout the chooser, with its buttons 16dp in from the sides, offers the last phone
    // user: "continue" signs in again through the server as a phone login; the terms link opens the
    // terms page in the web screen.
    @Test
    @Config(qualifiers = "xhdpi")
    public void continueAsLastUserAndTerms() {
        // A phone sign-up as "Ada" followed by a logout leaves her as the remembered last user.
        signUpByPhone(openLogin(), "5550006");
        StubState.Account account = server.state.accountFor("1 5550006");
        AccountManager.getInstance().logout();
        LikeLoginActivity like = openLogin();
        // At xhdpi one dp is two pixels, so the 16dp margin is 32 pixels.
        assertEquals(32, ((ViewGroup.MarginLayoutParams) like.findViewById(R.id.type_one).getLayoutParams()).leftMargin);
        // With a last user remembered, login_mode_2 shows and login_mode_1 is hidden, and the name
        // comes from that user's profile.
        assertEquals(View.VISIBLE, like.findViewById(R.id.login_mode_2).getVisibility());
        assertEquals(View.GONE, like.findViewById(R.id.login_mode_1).getVisibility());
        assertEquals("Ada", text(like, R.id.user_name_tv));

        click(like, R.id.tv_terms);
        // The terms link starts WebViewActivity with the page address in the "bannerhtmlurl"
        // extra; the test reads the start without opening it.
        android.content.Intent web = ScreenDriver.next(like).intent;
        assertEquals(com.talriza.chat.ui.activity.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://activity.videoapp.example/h5/TermsOfService.html", web.getStringExtra("bannerhtmlurl"));

        // continue_login signs in again with no password typed; the server's token and id for that
        // account must come back.
        click(like, R.id.continue_login);
        await(like::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(like).getResultCode());
        assertEquals(account.token, AccountManager.getInstance().getToken());
        assertEquals(account.id, AccountManager.getInstance().getUserId());
        // a visitor login would have turned the Me page's bind offer off
        assertTrue(AccountManager.getInstance().getBoolean("me_fragment_show_bind", true));
    }

    // Facebook and Google sign in through their stand-ins; the app's own login with that account follows.
    @Test
    public void facebookAndGoogleLogin() {
        LikeLoginActivity like = openLogin();
        click(like, R.id.type_two);
        // type_two starts the Facebook activity for result; the test answers it with the access
        // token, user id and name as extras.
        org.robolectric.shadows.ShadowActivity.IntentForResult facebook = ScreenDriver.next(like);
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(like).callOnActivityResult(facebook.requestCode, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("access_token", "fb-token").putExtra("user_id", "fb-1").putExtra("name", "Fay"));
        await(like::isFinishing);
        // The server files the account under "fb:" followed by the Facebook user id, with the name
        // from the result.
        StubState.Account fay = server.state.accountFor("fb:fb-1");
        assertEquals("Fay", fay.profile.get("name"));
        assertEquals(fay.token, AccountManager.getInstance().getToken());
        assertEquals(0, AccountManager.getInstance().getInt("login_type", -1));

        AccountManager.getInstance().logout();
        like = openLogin();
        click(like, R.id.switch_login_model);
        click(like, R.id.type_three);
        org.robolectric.shadows.ShadowActivity.IntentForResult google = ScreenDriver.next(like);
        // A cancelled Google result leaves the chooser open; a second click starts a new request,
        // read again with next.
        shadowOf(like).callOnActivityResult(google.requestCode, Activity.RESULT_CANCELED, null);
        ScreenDriver.idle();
        assertFalse(like.isFinishing());
        click(like, R.id.type_three);
        google = ScreenDriver.next(like);
        shadowOf(like).callOnActivityResult(google.requestCode, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("id", "g-1").putExtra("id_token", "g-token").putExtra("email", "gus@example.com")
                .putExtra("display_name", "Gus"));
        await(like::isFinishing);
        // The Google account is kept under "google:" followed by the id from the result, and
        // login_type becomes 2.
        assertEquals(server.state.accountFor("google:g-1").token, AccountManager.getInstance().getToken());
        assertEquals(2, AccountManager.getInstance().getInt("login_type", -1));
    }
}
