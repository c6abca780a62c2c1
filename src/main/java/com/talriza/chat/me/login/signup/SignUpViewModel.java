/*
 * Runs the phone sign-up network steps and reports them as LiveData for the screens. A check, from
 * a picked full number or a typed one, posts 1 then 0 to loadingState and ends in either
 * errorResult or checkResult. register reports its progress only through signUpState, as 1, then
 * -1 or 2, and on success stores the user and the phone account. Other events carry UI requests
 * and messages.
 */
package com.talriza.chat.me.login.signup;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.PhoneCheckBean;
import com.talriza.chat.me.login.common.bean.SignUpResult;
import com.talriza.chat.me.login.selectcountry.CountryRepository;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.net.UseOkHttp;

/**
 * Phone sign-up: checks whether a phone number has an account, then registers it with the
 * token of its verified SMS code.
 */
public class SignUpViewModel extends AndroidViewModel {
    private final MutableLiveData<LoginParams> checkResult = new MutableLiveData<>();
    private final MutableLiveData<ApiResult> errorResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<SignUpResult> signUpState = new MutableLiveData<>();
    private final MutableLiveData<Object> userEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> clearEvent = new MutableLiveData<>();
    private final UseOkHttp http = new UseOkHttp();

    public SignUpViewModel(Application application) {
        super(application);
    }

    public LiveData<LoginParams> getPhoneCheckResult() {
        return checkResult;
    }

    /**
     * Same LiveData as getPhoneCheckResult; both names observe one stream.
     */
    public LiveData<LoginParams> getCheckResult() {
        return checkResult;
    }

    public LiveData<ApiResult> getErrorResult() {
        return errorResult;
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public LiveData<SignUpResult> getSignUpState() {
        return signUpState;
    }

    public LiveData<Object> getUserEvent() {
        return userEvent;
    }

    public LiveData<Boolean> getClearEvent() {
        return clearEvent;
    }

    /** Checks a number picked by the phone-number hint: the server may then skip the SMS code. */
    public void checkPhone(String e164) {
        CountryInfo country = CountryRepository.findByPhone(getApplication(), e164);
        if (country != null) {
            // The national part is what follows the "+" and dial code: "+2348012345678" with code
            // 234 has a dial code "+234" of length 4, giving phone "8012345678". A number with no
            // matching country posts nothing, not even loading.
            check(country, e164.substring(country.getDialCode().length()), true);
        }
    }

    /** Checks a number typed into the form. */
    public void checkPhone(CountryInfo country, String phone) {
        check(country, phone, false);
    }

    private void check(CountryInfo country, String phone, boolean noSmsPage) {
        loadingState.setValue(1);
        LoginParams params = new LoginParams(country, phone, null);
        // extraInfo keeps the full number, e.g. "+234" + "8012345678".
        params.extraInfo = country.getDialCode() + phone;
        http.phoneCheck(phone, country.getCountryCode(), 0, noSmsPage, (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            // On failure checkResult is left as it was, so its observers see only successful
            // checks.
            if (code != 0) {
                errorResult.setValue(new ApiResult<>(code, msg));
                return;
            }
            // The parsed bean is attached to the params object built before the call, then posted.
            params.phoneCheck = LoginStore.parse(data, PhoneCheckBean.class);
            checkResult.setValue(params);
        });
    }

    /** Registers the phone whose SMS code gave smsToken; md5Password is the hashed password. */
    public void register(String name, String md5Password, String smsToken, CountryInfo country, String phone) {
        signUpState.setValue(new SignUpResult(1));
        http.phoneRegister(name, md5Password, smsToken, (what, code, msg, data, extra) -> {
            // Failure covers a nonzero code, and also a zero code with missing or unparsable data;
            // in the second case failed.code is 0, and only the missing data marks the failure.
            LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : null;
            if (bean == null || bean.getData() == null) {
                SignUpResult failed = new SignUpResult(-1);
                failed.code = code;
                failed.message = msg;
                signUpState.setValue(failed);
                return;
            }
            LoginStore.saveUser(bean.getData(), LoginStore.TYPE_PHONE);
            // The account is stored with the country's code (null without a country), the phone
            // and the hashed password, for a later quick re-login.
            LoginStore.savePhoneAccount(country == null ? null : country.getCountryCode(), phone, md5Password);
            SignUpResult done = new SignUpResult(2);
            done.loginData = bean.getData();
            signUpState.setValue(done);
        });
    }

    public void clearInput() {
        clearEvent.setValue(true);
    }

    /** A message for the screens that listen for errors (getErrorResult). */
    public void showError(String message) {
        // Uses code -1 on the same channel as server errors, so observers cannot tell the two
        // apart by source.
        errorResult.setValue(new ApiResult<>(-1, message));
    }

    public void postMessage(String message) {
        userEvent.setValue(message);
    }
}
