/*
 * Drives the password step of login for the account held in loginInfo, which must be set first
 * because login returns at once while it is null. login posts 1 to loadingState and sends the
 * hashed password by e-mail when loginInfo has an e-mail, by phone otherwise. When the reply
 * arrives it posts 0 and a LoginBean to loginResult, and a successful reply also stores the user.
 * onLoginSuccess then records the account together with the hash that the last login call sent.
 */
package com.talriza.chat.me.login.login.pwd;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.net.UseOkHttp;

/**
 * Password login of a phone or e-mail account.
 */
public class LoginPwdViewModel extends AndroidViewModel {
    private final MutableLiveData<Object> uiEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<LoginBean> loginResult = new MutableLiveData<>();
    private final MutableLiveData<LoginInfo> verifyEvent = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> password = new MutableLiveData<>();
    private final UseOkHttp http = new UseOkHttp();
    private LoginInfo loginInfo;
    /**
     * Hash sent by the latest login call; it is null until login runs, and onLoginSuccess saves
     * whatever it holds.
     */
    private String md5Password;

    public LoginPwdViewModel(Application application) {
        super(application);
    }

    public void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public LiveData<Object> getUiEvent() {
        return uiEvent;
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public LiveData<LoginBean> getLoginResult() {
        return loginResult;
    }

    public LiveData<LoginInfo> getVerifyEvent() {
        return verifyEvent;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<String> getPassword() {
        return password;
    }

    public void setErrorMessage(String message) {
        errorMessage.setValue(message);
    }

    public void setPassword(String value) {
        password.setValue(value);
    }

    /** "Forgot password": goes on to the code screen for this account. */
    public void forgetPassword() {
        verifyEvent.setValue(loginInfo);
    }

    public void login(String md5) {
        if (loginInfo == null) {
            return;
        }
        md5Password = md5;
        loadingState.setValue(1);
        // Decided once per call and captured by the listener, so the saved user type matches the
        // request that was sent even if loginInfo changes meanwhile.
        boolean email = !TextUtils.isEmpty(loginInfo.email);
        network.core.callback.HttpResultListener listener = (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            // A nonzero transport code skips parsing and is wrapped as a LoginBean with the server
            // message. A zero code may still parse to null, or to a bean with its own nonzero
            // code.
            LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : new LoginBean(code, msg);
            // The user is stored only for a bean whose own code is 0 and that has data;
            // loginResult receives every outcome, null included.
            if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                LoginStore.saveUser(bean.getData(), email ? LoginStore.TYPE_EMAIL : LoginStore.TYPE_PHONE);
            }
            loginResult.setValue(bean);
        };
        if (email) {
            http.emailLogin(loginInfo.email, md5, listener);
        } else {
            http.phoneLogin(loginInfo.countryCode, loginInfo.phone, md5, listener);
        }
    }

    /** Remembers the account that just logged in for the quick re-login. */
    public void onLoginSuccess() {
        if (loginInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(loginInfo.email)) {
            LoginStore.saveEmailAccount(loginInfo.email, md5Password);
        } else {
            LoginStore.savePhoneAccount(loginInfo.countryCode, loginInfo.phone, md5Password);
        }
    }
}
