/*
 * Drives Google sign-in through Play services and turns the chosen account into an app session.
 * onActivityResult takes the sign-in result: in a visitor session the server is first asked
 * whether the Google account is already registered, and the account is bound when it is not, or
 * parked in pendingAccount behind a prompt when it is; any other session logs straight in. Success
 * goes to loginResult as a FacebookLoginResult whose flag is true for a bind and false for a
 * login, while failures and the prompt share loginError.
 */
package com.talriza.chat.me.login.login.like;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.arch.base.model.login.result.FacebookLoginResult;
import com.talriza.chat.arch.base.model.login.result.GoogleLoginResult;
import com.talriza.chat.camera.recorder.common.base.LoginState;
import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.bind.bean.VisitorCheckResult;
import com.talriza.chat.net.UseOkHttp;

/**
 * Google login: signs in with Google, then logs in to the app with that account, or binds it to
 * the visitor account that is signed in. A Google account that already has an app account asks
 * first (isShowLoginAlertDialog); logoutVisitor() then leaves the visitor for it.
 */
public class LikeViewModel extends AndroidViewModel {
    /**
     * Request code matched in onActivityResult, so the activity can forward every result and only
     * the sign-in one is handled.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    private final MutableLiveData<FacebookLoginResult> loginResult = new MutableLiveData<>();
    private final MutableLiveData<GoogleLoginResult> loginError = new MutableLiveData<>();
    private final String loginFrom;
    private final UseOkHttp http = new UseOkHttp();
    /**
     * Google account waiting on the user's answer to the already-registered prompt; set only in
     * checkBind and taken, then cleared, by logoutVisitor.
     */
    private GoogleSignInAccount pendingAccount;

    public LikeViewModel(Application application, boolean containShowLogin, String loginFrom) {
        super(application);
        this.loginFrom = loginFrom;
    }

    public LiveData<FacebookLoginResult> getGoogleLoginResult() {
        return loginResult;
    }

    /**
     * Same LiveData as getGoogleLoginResult, under a second name.
     */
    public LiveData<FacebookLoginResult> getFacebookLikeResult() {
        return loginResult;
    }

    public LiveData<GoogleLoginResult> getLoginError() {
        return loginError;
    }

    /**
     * Same LiveData as getLoginError; it carries both errors and the prompt, so observers must
     * look at isShowLoginAlertDialog to tell them apart.
     */
    public LiveData<GoogleLoginResult> getGoogleLikeResult() {
        return loginError;
    }

    public void startGoogleLogin(Activity activity, boolean showLoading) {
        // requestEmail makes account.getEmail() available to the later login and bind calls.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) {
            return;
        }
        // A cancelled or failed sign-in surfaces as an ApiException from getResult, and its status
        // code and message go to loginError.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // The session type at the moment the result arrives decides between binding to the
            // visitor and a plain login.
            if (LoginState.isVisitor()) {
                checkBind(account);
            } else {
                login(account);
            }
        } catch (ApiException e) {
            loginError.setValue(new GoogleLoginResult(e.getStatusCode(), e.getMessage()));
        }
    }

    private void checkBind(GoogleSignInAccount account) {
        // 2 is the value of LoginStore.TYPE_GOOGLE, and the account is identified by its Google
        // id.
        http.visitorCheck(2, account.getId(), (what, code, msg, data, extra) -> {
            // A non-zero code and a body that does not parse both end in an error carrying the
            // server's code and msg.
            VisitorCheckResult check = code == 0 ? LoginStore.parse(data, VisitorCheckResult.class) : null;
            if (check == null) {
                loginError.setValue(new GoogleLoginResult(code, msg));
            } else if (check.getData()) {
                pendingAccount = account;
                GoogleLoginResult ask = new GoogleLoginResult(0, null);
                ask.isShowLoginAlertDialog = true;
                loginError.setValue(ask);
            } else {
                bind(account);
            }
        });
    }

    private void bind(GoogleSignInAccount account) {
        // getPhotoUrl is null for an account without a picture, and the photo is then sent as
        // null.
        String photo = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
        http.googleBind(account.getIdToken(), photo, account.getDisplayName(), account.getId(), account.getEmail(),
                (what, code, msg, data, extra) -> {
                    if (code != 0) {
                        loginError.setValue(new GoogleLoginResult(code, msg));
                        return;
                    }
                    // The bind answer's body is not read; the user already held by AccountManager
                    // is saved again under TYPE_GOOGLE, which updates login_type and posts the
                    // login-state event. If no user is held, saveUser returns at once but success
                    // is still emitted.
                    LoginStore.saveUser(AccountManager.getInstance().getUserInfo(), LoginStore.TYPE_GOOGLE);
                    loginResult.setValue(new FacebookLoginResult(loginFrom, true));
                });
    }

    private void login(GoogleSignInAccount account) {
        String photo = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
        http.googleLogin(account.getIdToken(), null, photo, account.getDisplayName(), account.getId(),
                account.getEmail(), null, (what, code, msg, data, extra) -> {
                    // Success needs code 0, a body that parses and a user in it; anything else is
                    // reported with the server's code and msg.
                    LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : null;
                    if (bean == null || bean.getData() == null) {
                        loginError.setValue(new GoogleLoginResult(code, msg));
                        return;
                    }
                    LoginStore.saveUser(bean.getData(), LoginStore.TYPE_GOOGLE);
                    loginResult.setValue(new FacebookLoginResult(loginFrom, false));
                });
    }

    /** Leaves the visitor account for the Google account that already has an app account. */
    public void logoutVisitor() {
        // Does nothing when no prompt is pending; the field is cleared before login, so a second
        // call cannot log in again.
        if (pendingAccount != null) {
            GoogleSignInAccount account = pendingAccount;
            pendingAccount = null;
            login(account);
        }
    }
}
