package com.talriza.chat.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.GalasInfo;
import com.talriza.chat.me.login.selectcountry.CountryRepository;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * The account store of the app over one SharedPreferences file: the signed-in user and its token,
 * the last login (keys {@code login_type}, {@code login_last_phone}, {@code login_last_email},
 * {@code login_password}, {@code login_name}, {@code login_head}), device identifiers, launch
 * bookkeeping, and the plain key/value settings that other classes keep here.
 */
public class AccountManager {

    public static final String PREFS_NAME = "account";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user_info";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_GAID = "gaid";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_SESSION_DURATION = "session_duration";
    private static final String KEY_LAST_START_VERSION = "last_start_version_code";
    private static final String KEY_PREVIOUS_VERSION = "previous_version_code";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_LAUNCH_FLAG = "launch_flag";
    private static final String KEY_LAUNCH_COUNTER = "launch_counter";
    private static final String KEY_FREE_HOST_NAME = "free_host_name";
    private static final String KEY_IDENTIFIER_LINK_TIME = "identifier_link_time";
    private static final String KEY_LAST_MESSAGE_ID = "last_message_id";
    private static final String KEY_INVEST_PENDING = "invest_pending";
    private static final String KEY_DUET_PENDING = "duet_pending";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_TIME_OFFSET = "time_offset";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_GALAS_INFO = "galas_info";
    private static final String KEY_LAST_NOTIFY_DAY = "last_notify_day";
    private static final String KEY_LAST_NOTIFY_TIME = "last_notify_time";

    private static volatile AccountManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private AfUserInfo user;

    private AccountManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        user = AfUserInfo.parseFromJson(prefs.getString(KEY_USER, null));
    }

    /** The store of the running application (a new application, as under a test host, gets its own). */
    public static AccountManager getInstance() {
        Context context = AppContextHolder.getAppContext();
        AccountManager current = instance;
        if (current == null || current.context != context) {
            synchronized (AccountManager.class) {
                if (instance == null || instance.context != context) {
                    instance = new AccountManager(context);
                }
                current = instance;
            }
        }
        return current;
    }

    // ---- plain settings ----

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---- the signed-in user ----

    /**
     * Stores a successful login: the user (with the token the server sent in it) becomes the
     * current one. The last-login keys are written by the login screens.
     */
    public synchronized void setLoginUser(AfUserInfo loginUser) {
        user = loginUser;
        prefs.edit()
                .putString(KEY_USER, JsonUtils.toJson(loginUser))
                .putString(KEY_TOKEN, loginUser == null ? "" : loginUser.token)
                .apply();
    }

    /** Forgets the signed-in user and its token; the last-login keys stay for the next login. */
    public synchronized void logout() {
        user = null;
        prefs.edit().remove(KEY_USER).remove(KEY_TOKEN).apply();
    }

    /** The token of the signed-in user, or "" when nobody is signed in. */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Whether a login was ever stored on this device (the last-login type is set). */
    public boolean hasLoggedInBefore() {
        return prefs.getInt(KEY_LOGIN_TYPE, -1) != -1;
    }

    /** The user id of the signed-in user, or "". */
    public synchronized String getUserId() {
        return user == null ? "" : user.getUserId();
    }

    public String getMyUserId() {
        return getUserId();
    }

    /** The signed-in user, or an empty user when nobody is signed in. */
    public synchronized AfUserInfo getCurrentUser() {
        return user == null ? new AfUserInfo() : user;
    }

    public AfUserInfo getUserInfo() {
        return getCurrentUser();
    }

    /** The signed-in user, or null. */
    public synchronized AfUserInfo getUser() {
        return user;
    }

    /** Stores the edited profile of the signed-in user; its token stays. */
    public synchronized void saveUserInfo(AfUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.token)) {
            userInfo.token = getToken();
        }
        user = userInfo;
        prefs.edit().putString(KEY_USER, JsonUtils.toJson(userInfo)).apply();
    }

    /** The country of the device's locale. */
    public CountryInfo getCurrentCountry() {
        return CountryRepository.findByLocale(context);
    }

    /** The country of the signed-in user's bound phone, else the device's. */
    public CountryInfo getBoundCountry() {
        AfUserInfo current = getUser();
        if (current != null && !TextUtils.isEmpty(current.pcc)) {
            CountryInfo country = CountryRepository.findByCode(context, current.pcc);
            if (country != null) {
                return country;
            }
        }
        return getCurrentCountry();
    }

    public boolean isVip() {
        AfUserInfo current = getUser();
        return current != null && current.isVIP();
    }

    public void updateGalasInfo(GalasInfo info) {
        putString(KEY_GALAS_INFO, info == null ? null : JsonUtils.toJson(info));
    }

    /** Whether {@code userInfo} is the signed-in user. */
    public static boolean isCurrentUser(AfUserInfo userInfo) {
        return userInfo != null && isSelf(userInfo.getUserId());
    }

    /** Whether {@code userId} is the id of the signed-in user. */
    public static boolean isSelf(String userId) {
        AccountManager manager = getInstance();
        return manager.isLoggedIn() && !TextUtils.isEmpty(userId)
                && TextUtils.equals(userId, manager.getUserId());
    }

    // ---- device identifiers ----

    public String getAndroidId() {
        return prefs.getString(KEY_ANDROID_ID, "");
    }

    public void setAndroidId(String androidId) {
        putString(KEY_ANDROID_ID, androidId);
    }

    public String getGaid() {
        return prefs.getString(KEY_GAID, "");
    }

    public void setGaid(String gaid) {
        putString(KEY_GAID, gaid);
    }

    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public String getChannel() {
        return prefs.getString(KEY_CHANNEL, "");
    }

    public void setChannel(String channel) {
        putString(KEY_CHANNEL, channel);
    }

    public String getImsi() {
        return prefs.getString(KEY_IMSI, "");
    }

    public String getReferrer() {
        return prefs.getString(KEY_REFERRER, "");
    }

    public void saveReferrer(String referrer) {
        putString(KEY_REFERRER, referrer);
    }

    // ---- launch and session bookkeeping ----

    public long getSessionDuration() {
        return prefs.getLong(KEY_SESSION_DURATION, -1);
    }

    public void setSessionDuration(long duration) {
        putLong(KEY_SESSION_DURATION, duration);
    }

    public long getLastStartVersionCode() {
        return prefs.getLong(KEY_LAST_START_VERSION, 0);
    }

    public void setLastStartVersionCode(long versionCode) {
        putLong(KEY_LAST_START_VERSION, versionCode);
    }

    public void setPreviousVersionCode(long versionCode) {
        putLong(KEY_PREVIOUS_VERSION, versionCode);
    }

    /** Counts one start of the app and keeps the time of the first one. */
    public void markLaunch() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        if (!prefs.contains(KEY_FIRST_LAUNCH_TIME)) {
            editor.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Whether this is the first start of the app (at most one start counted). */
    public boolean isFirstUse() {
        return prefs.getInt(KEY_LAUNCH_COUNT, 0) <= 1;
    }

    public void setLaunchFlag(boolean flag) {
        putBoolean(KEY_LAUNCH_FLAG, flag);
    }

    public void setLaunchCounter(int counter) {
        putInt(KEY_LAUNCH_COUNTER, counter);
    }

    public String getFreeHostNameJson() {
        return prefs.getString(KEY_FREE_HOST_NAME, "");
    }

    public void setIdentifierLinkTime(long time) {
        putLong(KEY_IDENTIFIER_LINK_TIME, time);
    }

    public String getScene() {
        return prefs.getString(KEY_SCENE, "");
    }

    /** Server time minus device time in ms. */
    public long getTimeOffset() {
        return prefs.getLong(KEY_TIME_OFFSET, 0);
    }

    /** Records when a notification was last shown, and on which day ("yyyy-MM-dd"). */
    public void saveNotifyTime(String day, long time) {
        prefs.edit().putString(KEY_LAST_NOTIFY_DAY, day).putLong(KEY_LAST_NOTIFY_TIME, time).apply();
    }

    public long getLastMessageId() {
        return prefs.getLong(KEY_LAST_MESSAGE_ID, 0);
    }

    public boolean isInvestPending() {
        return prefs.getBoolean(KEY_INVEST_PENDING, false);
    }

    public void setInvestPending(boolean pending) {
        putBoolean(KEY_INVEST_PENDING, pending);
    }

    public boolean isDuetPending() {
        return prefs.getBoolean(KEY_DUET_PENDING, false);
    }

    public void setDuetPending(boolean pending) {
        putBoolean(KEY_DUET_PENDING, pending);
    }
}
