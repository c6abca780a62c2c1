/*
 * Runs a bind request and reports it through resultLiveData as a LoginResult: state 1 at the
 * start, state 2 carrying the given password on success, or an error built from the server's code
 * and message. launchType chooses which UseOkHttp call is made. bindPhone and bindEmail then copy
 * the bound value onto the stored user in AccountManager, and they change nothing when no user is
 * stored.
 */
package com.talriza.chat.me.login.bind;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginResult;
import com.talriza.chat.net.UseOkHttp;

/**
 * Binds a verified phone or e-mail (with a password) to the signed-in account.
 */
public class BindViewModel extends AndroidViewModel {
    private final MutableLiveData<LoginResult> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResult> errorLiveData = new MutableLiveData<>();

    public BindViewModel(Application application) {
        super(application);
    }

    public LiveData<LoginResult> getResultLiveData() {
        return resultLiveData;
    }

    public LiveData<ApiResult> getErrorLiveData() {
        return errorLiveData;
    }

    /** launchType 7 binds an e-mail, the others a phone. */
    public void bind(int launchType, String accessToken, String email, String md5Password) {
        // Posted before the request so observers can show progress; setValue requires the main
        // thread.
        resultLiveData.setValue(new LoginResult(1));
        network.core.callback.HttpResultListener listener = (what, code, msg, data, extra) -> {
            // Only code 0 means success; any other code becomes LoginResult.error with the
            // server's message.
            if (code != 0) {
                resultLiveData.setValue(LoginResult.error(code, msg));
                return;
            }
            LoginResult done = new LoginResult(2);
            // Copies the password passed to bind onto the success result for the observer.
            done.password = md5Password;
            resultLiveData.setValue(done);
        };
        // The e-mail path sends the address, while the phone path sends only the password and
        // token.
        if (launchType == 7) {
            new UseOkHttp().emailBind(md5Password, accessToken, email, listener);
        } else {
            new UseOkHttp().phoneBind(md5Password, accessToken, listener);
        }
    }

    /** Puts the bound phone on the stored account. */
    public void bindPhone(String countryCode, String phone) {
        // Reads, edits and saves back the whole stored user; pcc takes the country code.
        AfUserInfo user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            user.pcc = countryCode;
            user.phone = phone;
            AccountManager.getInstance().saveUserInfo(user);
        }
    }

    /** Puts the bound e-mail on the stored account. */
    public void bindEmail(String email) {
        AfUserInfo user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            user.email = email;
            AccountManager.getInstance().saveUserInfo(user);
        }
    }
}
