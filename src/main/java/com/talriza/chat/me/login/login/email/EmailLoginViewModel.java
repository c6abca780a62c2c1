/*
 * Runs the e-mail account check and the e-mail registration through UseOkHttp, and publishes a
 * loading flag (1 while a call runs, 0 once it answers) and the outcome in LiveData. A check emits
 * either an ApiResult error or the parsed EmailCheckBean carrying the checked address; a
 * registration emits a LoginBean and, on success, stores the user and the account through
 * LoginStore. Every output uses setValue, so the HTTP callbacks have to arrive on the main thread.
 */
package com.talriza.chat.me.login.login.email;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.login.email.baen.EmailCheckBean;
import com.talriza.chat.net.UseOkHttp;

/**
 * E-mail entry: checks whether an address has an account, and registers a verified one.
 */
public class EmailLoginViewModel extends AndroidViewModel {
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<EmailCheckBean> emailCheckResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResult> errorResult = new MutableLiveData<>();
    private final MutableLiveData<Object> eventData = new MutableLiveData<>();
    private final MutableLiveData<LoginBean> loginResult = new MutableLiveData<>();
    private final MutableLiveData<String> email = new MutableLiveData<>();
    private final UseOkHttp http = new UseOkHttp();

    public EmailLoginViewModel(Application application) {
        super(application);
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    /**
     * Same LiveData as getLoadingState, under a second name.
     */
    public LiveData<Integer> getLoadingStatus() {
        return loadingState;
    }

    public LiveData<EmailCheckBean> getEmailCheckResult() {
        return emailCheckResult;
    }

    public LiveData<ApiResult> getErrorResult() {
        return errorResult;
    }

    /**
     * Same LiveData as getErrorResult, under a second name.
     */
    public LiveData<ApiResult> getErrorData() {
        return errorResult;
    }

    public LiveData<Object> getEventData() {
        return eventData;
    }

    public LiveData<LoginBean> getLoginResult() {
        return loginResult;
    }

    /** The address shown in the form; "" clears it. */
    public LiveData<String> getEmail() {
        return email;
    }

    public void setEmail(String value) {
        email.setValue(value);
    }

    /**
     * Sends a plain message to observers of getEventData; it is the only writer of eventData.
     */
    public void postMessage(String message) {
        eventData.setValue(message);
    }

    public void checkEmail(String address) {
        loadingState.setValue(1);
        http.emailCheck(address, (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            // Any non-zero code is reported on errorResult, and nothing reaches emailCheckResult.
            if (code != 0) {
                errorResult.setValue(new ApiResult<>(code, msg));
                return;
            }
            // A body that is not a String or is not valid JSON parses to null, and then no check
            // result is emitted; observers only see loading fall to 0.
            EmailCheckBean bean = LoginStore.parse(data, EmailCheckBean.class);
            if (bean != null) {
                // The address is attached after parsing so the observer knows which address the
                // exists flag belongs to.
                bean.setEmail(address);
                emailCheckResult.setValue(bean);
            }
        });
    }

    /** Registers the address whose e-mail code gave emailToken; md5Password is the hashed password. */
    public void register(String address, String md5Password, String emailToken) {
        loadingState.setValue(1);
        http.emailRegister(address, md5Password, emailToken, (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            // A transport error becomes a LoginBean holding only code and msg, so observers always
            // read the outcome from getCode(); a success body that does not parse gives null.
            LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : new LoginBean(code, msg);
            if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                // saveUser runs first, storing the user with TYPE_EMAIL and posting the
                // login-state event; saveEmailAccount then keeps the address and hashed password
                // for the quick re-login.
                LoginStore.saveUser(bean.getData(), LoginStore.TYPE_EMAIL);
                LoginStore.saveEmailAccount(address, md5Password);
            }
            // Emitted on failure too, null included, so observers must check the bean and its code
            // before reading its data.
            loginResult.setValue(bean);
        });
    }
}
