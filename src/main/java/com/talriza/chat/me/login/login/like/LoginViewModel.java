/*
 * Drives Facebook login through the SDK's LoginManager and turns the Facebook account into an app
 * session. The callback registered in the constructor only hears from the SDK when the activity
 * forwards its results to onActivityResult; success then binds the account to a visitor session or
 * logs in with it. Outcomes land in facebookResult or loginError, both wrapped in ApiResult, and
 * the callback is unregistered when the view model is cleared.
 */
package com.talriza.chat.me.login.login.like;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talriza.chat.arch.base.model.login.result.FacebookLoginResult;
import com.talriza.chat.arch.base.model.login.result.GoogleLoginResult;
import com.talriza.chat.camera.recorder.common.base.LoginState;
import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.net.UseOkHttp;

import java.util.Arrays;

/**
 * Facebook login: signs in with Facebook, then logs in to the app with that account, or binds it
 * to the visitor account that is signed in.
 */
public class LoginViewModel extends AndroidViewModel {
    private final MutableLiveData<ApiResult<FacebookLoginResult>> facebookResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResult<GoogleLoginResult>> loginError = new MutableLiveData<>();
    /**
     * Carries activity results to the LoginManager callback; there is one per view model, detached
     * in release.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final String loginFrom;

    public LoginViewModel(Application application, boolean containShowLogin, String loginFrom) {
        super(application);
        this.loginFrom = loginFrom;
        // Registered on the shared LoginManager singleton, so it stays attached until release runs
        // from onCleared.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                onFacebookAccount(result.getAccessToken(), Profile.getCurrentProfile());
            }

            @Override
            public void onCancel() {
                // A cancel is reported as code 12501 with no message, on the same LiveData as
                // errors.
                loginError.setValue(new ApiResult<>(new GoogleLoginResult(12501, null)));
            }

            @Override
            public void onError(FacebookException error) {
                // SDK errors are reported as code -1 with the exception's message.
                loginError.setValue(new ApiResult<>(new GoogleLoginResult(-1, error.getMessage())));
            }
        });
    }

    public LiveData<ApiResult<FacebookLoginResult>> getFacebookLoginResult() {
        return facebookResult;
    }

    /**
     * Same LiveData as getFacebookLoginResult, under a second name.
     */
    public LiveData<ApiResult<FacebookLoginResult>> getFacebookResult() {
        return facebookResult;
    }

    public LiveData<ApiResult<GoogleLoginResult>> getLoginError() {
        return loginError;
    }

    /**
     * Same LiveData as getLoginError, under a second name.
     */
    public LiveData<ApiResult<GoogleLoginResult>> getGoogleResult() {
        return loginError;
    }

    public void startFacebookLogin(Activity activity) {
        // Asks for public_profile and email; the answer comes back through the activity's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must pass every result here, or none of the callbacks registered
        // above ever fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onFacebookAccount(AccessToken token, Profile profile) {
        // Without a profile, the name and the avatar (a 200 by 200 picture URI) are both sent as
        // null.
        String name = profile == null ? null : profile.getName();
        String avatar = profile == null || profile.getProfilePictureUri(200, 200) == null
                ? null : profile.getProfilePictureUri(200, 200).toString();
        UseOkHttp http = new UseOkHttp();
        // A visitor session binds the Facebook account to itself instead of logging in as that
        // account.
        if (LoginState.isVisitor()) {
            http.facebookBind(token.getToken(), null, avatar, name, token.getUserId(), (what, code, msg, data, extra) -> {
                if (code != 0) {
                    loginError.setValue(new ApiResult<>(new GoogleLoginResult(code, msg)));
                    return;
                }
                // Only the code of the bind answer is read; the user already held by
                // AccountManager is saved again under TYPE_FACEBOOK, which updates login_type and
                // posts the login-state event.
                LoginStore.saveUser(com.talriza.chat.account.AccountManager.getInstance().getUserInfo(), LoginStore.TYPE_FACEBOOK);
                // True marks a bind; the login below emits false.
                facebookResult.setValue(new ApiResult<>(new FacebookLoginResult(loginFrom, true)));
            });
            return;
        }
        http.VShowLogin(token.getToken(), null, avatar, name, token.getUserId(), null, null, (what, code, msg, data, extra) -> {
            // Success needs code 0, a body that parses and a user in it; otherwise the server's
            // code and msg go to loginError.
            LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : null;
            if (bean == null || bean.getData() == null) {
                loginError.setValue(new ApiResult<>(new GoogleLoginResult(code, msg)));
                return;
            }
            LoginStore.saveUser(bean.getData(), LoginStore.TYPE_FACEBOOK);
            facebookResult.setValue(new ApiResult<>(new FacebookLoginResult(loginFrom, false)));
        });
    }

    /** Forgets a shown result, so that it is not shown again. */
    public void clearState() {
        // Each LiveData is reset only when it holds a value, so one that is already empty does not
        // dispatch another null; observers still have to accept null after a reset.
        if (facebookResult.getValue() != null) {
            facebookResult.setValue(null);
        }
        if (loginError.getValue() != null) {
            loginError.setValue(null);
        }
    }

    /**
     * Detaches the callback from the LoginManager singleton; onCleared also calls it.
     */
    public void release() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    @Override
    protected void onCleared() {
        release();
    }
}
