/*
 * Sends the password reset for a verified account and reports it through loadingState (1 while the
 * request runs, 0 after) and resetResult. Every reply, success or failure, becomes a PwdResetBean
 * of the reply's code and message, so observers must check its code. The request form is picked by
 * whether the account has an e-mail.
 */
package com.talriza.chat.me.login.resetpwd;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.me.login.resetpwd.bean.PwdResetBean;
import com.talriza.chat.net.UseOkHttp;

/**
 * Sets a new password for a phone or e-mail account whose code was verified.
 */
public class ResetPwdViewModel extends AndroidViewModel {
    private final MutableLiveData<Object> uiEvent = new MutableLiveData<>();
    private final MutableLiveData<PwdResetBean> resetResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<Integer> pageEvent = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public ResetPwdViewModel(Application application) {
        super(application);
    }

    public LiveData<Object> getUiEvent() {
        return uiEvent;
    }

    public LiveData<PwdResetBean> getResetResult() {
        return resetResult;
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public LiveData<Integer> getPageEvent() {
        return pageEvent;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String message) {
        errorMessage.setValue(message);
    }

    /**
     * info must be non-null, since its email is read directly.
     */
    public void reset(LoginInfo info, String md5Password) {
        loadingState.setValue(1);
        network.core.callback.HttpResultListener listener = (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            resetResult.setValue(new PwdResetBean(code, msg));
        };
        // The e-mail form sends the address, password, verification code and token; the phone form
        // sends only the password and smsToken, nothing naming the phone itself.
        if (!TextUtils.isEmpty(info.email)) {
            new UseOkHttp().emailResetPwd(info.email, md5Password, info.verifyCode, info.smsToken, listener);
        } else {
            new UseOkHttp().phoneResetPassword(md5Password, info.smsToken, listener);
        }
    }
}
