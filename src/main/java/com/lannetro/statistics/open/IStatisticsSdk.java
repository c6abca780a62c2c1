/*
 * Declares the statistics API the app calls: recording events, items and users, the account steps
 * of login, binding and logout, session, device and network updates, and an interceptor chain that
 * can change events before they are stored. Keep stops code shrinking from removing or renaming
 * it.
 */
package com.lannetro.statistics.open;

import android.content.Context;

import androidx.annotation.Keep;

import lib.app.statistics.db.entity.ItemInfo;
import lib.app.statistics.db.entity.UserInfo;

import java.util.List;

@Keep
public interface IStatisticsSdk {

    void add(StatisticsEvent event);

    void add(ItemInfo itemInfo);

    void add(UserInfo userInfo);

    boolean addInterceptor(Interceptor interceptor);

    void bindSuccess(String userID, String visitorAccountAssociation);

    void delete(ItemInfo itemInfo);

    void deleteUser(String userId);

    void destroy();

    void init(Context context, String versionName);

    void loginSuccess(String userID, String s1, String s2, String s3);

    void logout();

    /**
     * Takes a user id and returns that one user; the no-argument query overload returns all users.
     */
    UserInfo query(String userId);

    List<ItemInfo> queryItem(String userId);

    boolean removeInterceptor(Interceptor interceptor);

    void reportEvent();

    void sessionTimeOut();

    void update(UserInfo userInfo);

    void updateAdjustTimeDiff(long adjustTimeDiff);

    void updateDeviceInfo(Context context);

    void updateNetwork(String netType);

    void updateSessionId();

    List<UserInfo> query();
}
