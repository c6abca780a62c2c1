package com.talriza.chat.me.login.verification;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.login.common.bean.LoginResult;
import com.talriza.chat.net.UseOkHttp;

/**
 * What the code screen shares beyond its view model: the "e-mail sent" dialog, the direct
 * phone bind of an e-mail account, and the phone that a bind leaves on the account.
 */
public final class VerificationRepository {
    private static final VerificationRepository INSTANCE = new VerificationRepository();

    private final MutableLiveData<Boolean> showEmailDialog = new MutableLiveData<>();
    private final MutableLiveData<LoginResult> verifyResult = new MutableLiveData<>();
    private boolean phoneVerification = true;
    private String email;

    private VerificationRepository() {
    }

    public static VerificationRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<Boolean> getShowEmailDialog() {
        return showEmailDialog;
    }

    public LiveData<LoginResult> getVerifyResult() {
        return verifyResult;
    }

    public void setPhoneVerification(boolean phone) {
        phoneVerification = phone;
        showEmailDialog.setValue(false);
    }

    public boolean isPhoneVerification() {
        return phoneVerification;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    void onEmailSent(String address) {
        email = address;
        showEmailDialog.setValue(true);
    }

    /** Shows a failed send or check in the code widget. */
    public void handleSendError(int code) {
        VerificationViewModel.getInstance().postError(code, null);
    }

    /** type 2: binds the verified phone to the signed-in account (with a password when given). */
    public void submitVerification(String password, String smsToken, int type) {
        if (type != 2) {
            return;
        }
        verifyResult.setValue(new LoginResult(1));
        new UseOkHttp().phoneBind(password, smsToken, (what, code, msg, data, extra) -> {
            if (code != 0) {
                verifyResult.setValue(LoginResult.error(code, msg));
                return;
            }
            LoginResult done = new LoginResult(2);
            done.password = password;
            verifyResult.setValue(done);
        });
    }

    /** Puts the bound phone on the stored account. */
    public void savePhone(String countryCode, String phone) {
        AfUserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(phone)) {
            return;
        }
        user.phone = phone;
        user.pcc = countryCode;
        AccountManager.getInstance().saveUserInfo(user);
    }
}
