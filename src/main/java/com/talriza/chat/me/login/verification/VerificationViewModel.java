/*
 * Sends a verification code by e-mail when params carry a non-empty e-mail and by SMS otherwise,
 * then runs a once-a-second countdown on a main-thread Handler, publishing each state as a new
 * VerificationResult on codeState. verify checks the typed code and republishes the same
 * LoginParams object on sendResult, with status 1 while waiting, -1 with the server code on
 * failure and 2 with the access token on success. setParams must come first, since requestCode and
 * verify do nothing while params is null. The static instance lets the repository reach the live
 * view model, and onCleared drops it.
 */
package com.talriza.chat.me.login.verification;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.verification.bean.VerificationResult;
import com.talriza.chat.net.UseOkHttp;

/**
 * The code screen: sends the SMS or e-mail code, runs the 60 s countdown before it may be sent
 * again, and checks the typed code, which gives the access token of the next step.
 * The code widget reaches the screen's instance through getInstance().
 */
public class VerificationViewModel extends AndroidViewModel {
    /**
     * Starting value of the countdown; tick publishes every value from this down to 0, so a send
     * produces 61 countdown states.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Overwritten by every constructor call, so the most recently created view model is the one
     * getInstance hands out.
     */
    private static VerificationViewModel instance;

    private final MutableLiveData<Object> eventData = new MutableLiveData<>();
    private final MutableLiveData<LoginParams> sendResult = new MutableLiveData<>();
    private final MutableLiveData<VerificationResult> codeState = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UseOkHttp http = new UseOkHttp();
    /**
     * One Runnable object is kept because removeCallbacks matches by identity; a fresh method
     * reference at each call would never cancel the posted tick.
     */
    private final Runnable tick = this::tick;
    private int launchType;
    private LoginParams params;
    /**
     * Seconds left, set to COUNTDOWN_SECONDS by a successful send and lowered by one in each tick.
     */
    private int countdown;

    public VerificationViewModel(Application application) {
        super(application);
        instance = this;
    }

    public static VerificationViewModel getInstance() {
        // With no screen view model alive, a fresh one is built on the application context; no
        // ViewModelStore owns it, so the framework never calls its onCleared.
        if (instance == null) {
            instance = new VerificationViewModel(AppContextHolder.get());
        }
        return instance;
    }

    public LiveData<Object> getEventData() {
        return eventData;
    }

    public LiveData<LoginParams> getSendResult() {
        return sendResult;
    }

    public LiveData<VerificationResult> getCodeState() {
        return codeState;
    }

    public void setParams(int launchType, LoginParams params) {
        this.launchType = launchType;
        this.params = params;
    }

    private boolean isEmail() {
        return params != null && !TextUtils.isEmpty(params.email);
    }

    public void requestCode() {
        if (params == null) {
            return;
        }
        // Cancels a countdown left from an earlier send, so a resend never has two ticks running
        // at once.
        handler.removeCallbacks(tick);
        VerificationResult sending = new VerificationResult();
        sending.countdownState = -1;
        codeState.setValue(sending);
        // Shared by the e-mail and SMS calls: a non-zero code stops everything through postError,
        // and success resets the countdown and publishes the first tick at once.
        network.core.callback.HttpResultListener listener = (what, code, msg, data, extra) -> {
            if (code != 0) {
                postError(code, msg);
                return;
            }
            // isEmail is read again when the reply arrives, so it follows params as they are at
            // that moment.
            if (isEmail()) {
                VerificationRepository.getInstance().onEmailSent(params.email);
            }
            countdown = COUNTDOWN_SECONDS;
            tick();
        };
        if (isEmail()) {
            http.emailCode(params.email, listener);
        } else {
            http.getSMSCode(params.countryCode, params.phone, launchType, listener);
        }
    }

    /**
     * Publishes the current count and reposts itself one second later while the count was above
     * zero. Trace: at 1 it publishes 1 with state 0, drops to 0 and reposts; at 0 it publishes 0
     * with state 1, drops to -1 and posts nothing more.
     */
    private void tick() {
        VerificationResult result = new VerificationResult();
        result.status = 1;
        result.countdown = countdown;
        result.countdownState = countdown > 0 ? 0 : 1;
        codeState.setValue(result);
        if (countdown-- > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Also reached through VerificationRepository.handleSendError with a null message; it stops
     * the ticks and marks the countdown finished alongside the failure.
     */
    void postError(int code, String message) {
        handler.removeCallbacks(tick);
        VerificationResult result = new VerificationResult();
        result.status = -1;
        result.errorCode = code;
        result.message = message;
        result.countdownState = 1;
        codeState.setValue(result);
    }

    /** The widget has given up waiting for the code (error or countdown over). */
    public void onCodeResult(VerificationResult result) {
        // Only a failed result stops the ticking; a null result or any other status leaves the
        // countdown running.
        if (result != null && result.status == -1) {
            handler.removeCallbacks(tick);
        }
    }

    public void onErrorShown() {
    }

    public void onErrorCleared() {
    }

    /** Checks the typed code; a right one gives the token that the next screen needs. */
    public void verify(String code) {
        if (params == null) {
            return;
        }
        // The same params object is changed and posted again at each step, so observers holding it
        // see its fields change.
        params.status = 1;
        sendResult.setValue(params);
        network.core.callback.HttpResultListener listener = (what, ret, msg, data, extra) -> {
            if (ret != 0) {
                params.status = -1;
                params.code = ret;
                sendResult.setValue(params);
                return;
            }
            // The token sits in the reply's "data" object under a key chosen by channel; a missing
            // object or key leaves smsToken null while status still becomes 2.
            JsonObject body = JsonParser.parseString((String) data).getAsJsonObject().getAsJsonObject("data");
            String key = isEmail() ? "email_access_token" : "sms_access_token";
            params.smsToken = body != null && body.has(key) ? body.get(key).getAsString() : null;
            params.verifyCode = code;
            params.status = 2;
            sendResult.setValue(params);
        };
        if (isEmail()) {
            http.emailCheckCode(params.email, code, listener);
        } else {
            http.checkSMSCode(params.countryCode, params.phone, code, launchType, listener);
        }
    }

    @Override
    protected void onCleared() {
        // Drops pending ticks so nothing is published after clearing, and clears the static only
        // when it still points here, so a newer view model stays reachable.
        handler.removeCallbacks(tick);
        if (instance == this) {
            instance = null;
        }
    }
}
