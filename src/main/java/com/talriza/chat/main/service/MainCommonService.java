/*
 * Answers the other modules' calls by reading and writing keys in the AccountManager singleton,
 * which holds the login, token, user id, login type, region and counters, so each value set here
 * is read back from that same store. The Retrofit instance is built on the first getRetrofit call
 * from HttpUtils's client and host, then reused. fetchProfile and requestBindAccount build a
 * MainApi from that instance through the inherited create. Every other method takes effect on
 * AccountManager at once.
 */
package com.talriza.chat.main.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.main.service.IMainCommonService;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseResponse;
import com.lannetro.net.IRetrofitService;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.net.HttpUtils;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The main module's service to the other modules (`/main/common_service`): the login state kept in
 * AccountManager, the region setting, the settings and login pages, and the profile and bind calls.
 */
@Route(path = "/main/common_service")
public class MainCommonService implements IMainCommonService, IRetrofitService {
    /**
     * Keys for the region and its URL in AccountManager; saveSetting writes both, while getRegion
     * reads back only the region.
     */
    private static final String KEY_REGION = "main_region";
    private static final String KEY_REGION_URL = "main_region_url";
    private static final String KEY_PRIVACY = "privacy_agreed";
    /**
     * Null until the first getRetrofit call, then kept for the life of this service.
     */
    private Retrofit retrofit;

    /**
     * Nothing to set up: every value lives in AccountManager, and the Retrofit instance is built
     * on demand.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * synchronized so that two threads arriving on first use build only one Retrofit. The host is
     * read only at that first build, because later calls return the cached instance.
     */
    @Override
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = createRetrofitBuilder(HttpUtils.getInstance().getOkHttpClient(),
                    HttpUtils.getInstance().getHost()).build();
        }
        return retrofit;
    }

    @Override
    public void saveSetting(int region, String url) {
        AccountManager.getInstance().putInt(KEY_REGION, region);
        AccountManager.getInstance().putString(KEY_REGION_URL, url);
    }

    @Override
    public int getRegion() {
        // Returns 0 when no region was ever saved.
        return AccountManager.getInstance().getInt(KEY_REGION, 0);
    }

    /**
     * The home screen's start hook: a home that opens with nobody signed in drops what the last
     * user left (notifications, uploads, counts); a stored login stays ({@link #clearLoginState}
     * ends it).
     */
    @Override
    public void logout() {
        if (!isLoggedIn()) {
            VshowApplication.getInstance().onLogout();
        }
    }

    @Override
    public void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void recordDoudiClicked(int place) {
        // Keeps one counter per place; for example, place 3 uses the key doudi_clicked_3. Each
        // call reads it (0 if absent) and writes back one more.
        String key = "doudi_clicked_" + place;
        AccountManager.getInstance().putInt(key, AccountManager.getInstance().getInt(key, 0) + 1);
    }

    @Override
    public void openLoginPage(Context context) {
        // Only an Activity can start the login screen here; with any other context this call does
        // nothing.
        if (context instanceof Activity) {
            ActivityLauncher.launchLogin((Activity) context, "common_service");
        }
    }

    @Override
    public int getLoginType() {
        // Returns -1 when setLoginType was never called.
        return AccountManager.getInstance().getInt("login_type", -1);
    }

    @Override
    public String getToken() {
        return AccountManager.getInstance().getToken();
    }

    @Override
    public void saveToken(String token) {
        AccountManager.getInstance().putString("token", token);
    }

    @Override
    public void clearLoginState() {
        AccountManager.getInstance().logout();
    }

    @Override
    public void saveUserId(String userId) {
        AccountManager.getInstance().putString("user_id", userId);
    }

    @Override
    public void setLoginType(int loginType) {
        AccountManager.getInstance().putInt("login_type", loginType);
    }

    @Override
    public Observable<Response<BaseResponse<ProfileInfo>>> fetchProfile(String uid) {
        // Each call builds the MainApi proxy from the shared Retrofit. The returned Observable
        // sends nothing until it is subscribed to.
        return create(MainApi.class).fetchProfile(uid);
    }

    @Override
    public Observable<Response<BaseResponse<Object>>> requestBindAccount(String account) {
        return create(MainApi.class).requestBindAccount(account);
    }

    @Override
    public void setPrivacyAgreed(boolean agreed) {
        AccountManager.getInstance().putBoolean(KEY_PRIVACY, agreed);
    }

    /** Re-reads the signed-in user from storage so every module sees the latest profile. */
    @Override
    public void syncUserData() {
        AccountManager.getInstance().saveUserInfo(AccountManager.getInstance().getUser());
    }

    @Override
    public void refreshUserInfo() {
        // Does exactly what syncUserData does.
        syncUserData();
    }

    /** Counts app starts for the modules that show something on the first ones. */
    @Override
    public void onAppStart() {
        // The missing count reads as 0, so the first start stores 1.
        AccountManager.getInstance().putInt("app_start_count",
                AccountManager.getInstance().getInt("app_start_count", 0) + 1);
    }
}
