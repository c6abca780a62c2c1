/*
 * Declares an ARouter provider for shared account and session work. It stores and clears login
 * state, token, user id and login type, and opens the login or settings screens. It fetches a
 * profile or binds an account as RxJava Observables of Retrofit responses, and exposes app-start,
 * sync and region hooks.
 */
package com.lannetro.common.main.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;

import retrofit2.Response;

public interface IMainCommonService extends IProvider {
    void saveSetting(int regine, String url);
    void logout();
    void openSettings(Context context);
    boolean isLoggedIn();
    void recordDoudiClicked(int place);
    void openLoginPage(Context context);
    int getLoginType();
    String getToken();
    void saveToken(String token);
    void clearLoginState();
    void saveUserId(String userId);
    void setLoginType(int loginType);
    Observable<Response<BaseResponse<ProfileInfo>>> fetchProfile(String uid);
    Observable<Response<BaseResponse<Object>>> requestBindAccount(String account);
    void setPrivacyAgreed(boolean agreed);
    void syncUserData();
    void refreshUserInfo();
    void onAppStart();
    int getRegion();
}
