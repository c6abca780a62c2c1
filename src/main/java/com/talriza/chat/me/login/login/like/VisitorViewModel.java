/*
 * Runs the visitor login and the phone-password and e-mail-password logins through UseOkHttp,
 * reporting each on the same two LiveData: a loading flag set to 1 when a call starts and 0 when
 * it answers, and the resulting LoginBean. All three calls share one listener factory that, given
 * the login type, saves a successful user through LoginStore under that type.
 */
package com.talriza.chat.me.login.login.like;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talriza.chat.me.login.common.LoginStore;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.net.UseOkHttp;

import network.core.callback.HttpResultListener;

/**
 * Visitor login, and the quick re-login of the last phone or e-mail account.
 */
public class VisitorViewModel extends AndroidViewModel {
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<LoginBean> loginResult = new MutableLiveData<>();
    private final UseOkHttp http = new UseOkHttp();

    public VisitorViewModel(Application application, boolean containShowLogin, String loginFrom) {
        super(application);
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public LiveData<LoginBean> getLoginResult() {
        return loginResult;
    }

    public void visitorLogin() {
        loadingState.setValue(1);
        http.visitorLogin(listener(LoginStore.TYPE_VISITOR));
    }

    public void loginByPhone(String countryCode, String phone, String md5Password) {
        loadingState.setValue(1);
        http.phoneLogin(countryCode, phone, md5Password, listener(LoginStore.TYPE_PHONE));
    }

    public void loginByEmail(String email, String md5Password) {
        loadingState.setValue(1);
        http.emailLogin(email, md5Password, listener(LoginStore.TYPE_EMAIL));
    }

    /**
     * A new listener is built for each call, so each answer is saved under the login type its call
     * was started with.
     */
    private HttpResultListener listener(int loginType) {
        return (what, code, msg, data, extra) -> {
            loadingState.setValue(0);
            // A transport error becomes a LoginBean holding just code and msg, so observers read
            // getCode(); a success body that does not parse gives null, which is emitted as it is.
            LoginBean bean = code == 0 ? LoginStore.parse(data, LoginBean.class) : new LoginBean(code, msg);
            if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                LoginStore.saveUser(bean.getData(), loginType);
                // The chooser tells the logins apart by the answer: no user for a phone, a user
                // with an e-mail for an e-mail, and one without for a visitor.
                if (loginType == LoginStore.TYPE_PHONE) {
                    bean = new LoginBean(0, bean.getMsg());
                }
            }
            loginResult.setValue(bean);
        };
    }
}
