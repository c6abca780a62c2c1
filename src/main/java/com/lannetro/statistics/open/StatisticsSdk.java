/*
 * Exposes statistics calls as a process-wide singleton that forwards each interface method to one
 * StatisticsManager, created on demand under a class lock by getSdkInstance. Events pass through
 * the registered interceptors in order before being stored, and the add and update calls are
 * skipped entirely while SdkState reports the SDK disabled. Package name, channel and debug flag
 * live in static fields, so writes through the instance setters are seen by every caller. destroy
 * drops the manager, and the next call builds a fresh one.
 */
package com.lannetro.statistics.open;

import android.content.Context;

import androidx.annotation.Keep;

import lib.app.statistics.core.JsonUtil;
import lib.app.statistics.core.StatisticsManager;
import lib.app.statistics.db.entity.ItemInfo;
import lib.app.statistics.db.entity.SessionInfo;
import lib.app.statistics.db.entity.UserInfo;
import lib.app.statistics.util.PreferenceStore;
import lib.app.statistics.util.SdkState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class StatisticsSdk implements IStatisticsSdk {

  public static final StatisticsSdk INSTANCE;
  public static String packageName;
  private static StatisticsManager sdkInstance;
  private static boolean debugMode;
  private static String channel;
  /**
   * Built lazily from InterceptorSetFactory; the copy-on-write set keeps registration order and
   * lets add(event) iterate while other threads register or remove interceptors.
   */
  private static final Lazy<CopyOnWriteArraySet<Interceptor>> interceptors;

  private StatisticsSdk() {
  }

  static {
    INSTANCE = new StatisticsSdk();
    sdkInstance = null;
    // The channel stays "google" until setChannel replaces it.
    channel = "google";
    interceptors = LazyKt.lazy(InterceptorSetFactory.INSTANCE);
  }

  /**
   * Stores the path in PreferenceStore under the key FILE_PERMISSION_PATH.
   */
  public void saveFilePermissionPath(String path) {
    PreferenceStore.Companion.getInstance().putString("FILE_PERMISSION_PATH", path);
  }

  private CopyOnWriteArraySet<Interceptor> getInterceptors() {
    return interceptors.getValue();
  }

  @Override
  public void add(UserInfo userInfo) {
    // SdkState gates only the add and update methods; deletes, queries, login and session calls
    // still reach the manager while it is disabled.
    if (SdkState.isDisabled()) {
      return;
    }
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.addUser(userInfo);
    }
  }

  @Override
  public boolean addInterceptor(Interceptor interceptor) {
    // Returns false when the interceptor is already registered, since the set holds each one once.
    return getInterceptors().add(interceptor);
  }

  public long getAdjustTimeDiff() {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? 0L : sdk.getAdjustTimeDiff();
  }

  @Override
  public void bindSuccess(String userID, String visitorAccountAssociation) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.bindSuccess(userID, visitorAccountAssociation);
    }
  }

  /**
   * The page shown before the one named, as the app's page reports recorded it ("0" for none).
   */
  public String getPreviousPageId(String pageId) {
    java.util.List<Integer> pages = com.talriza.chat.data.stats.StatsReporter.getPrePageIdList();
    // Scans from the end down to index 1, so the latest occurrence wins and index 0, which has no
    // predecessor, is never matched. Example: for pages [3, 7, 9] and pageId "9", i = 2 matches
    // and "7" is returned; pageId "3" sits only at index 0, so the result is "0", as it is for an
    // empty list.
    for (int i = pages.size() - 1; i > 0; i--) {
      if (String.valueOf(pages.get(i)).equals(pageId)) {
        return String.valueOf(pages.get(i - 1));
      }
    }
    return "0";
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public String getChannel() {
    return channel;
  }

  @Override
  public void delete(ItemInfo itemInfo) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.deleteItem(itemInfo);
    }
  }

  @Override
  public void deleteUser(String userId) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.deleteUser(userId);
    }
  }

  @Override
  public void destroy() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.destroy();
    }
    // Clearing the field after destroy makes a later call create a new manager through
    // getSdkInstance rather than reuse the destroyed one.
    sdkInstance = null;
  }

  public String getSessionId() {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.getSessionId();
  }

  /**
   * Bumps the manager's AtomicLong and writes the new value back through setSequence. Example: a
   * counter at 41 yields 42, which is both stored and returned. When the manager has no counter, 0
   * is returned and the sequence is set to 0.
   */
  public long nextSequence() {
    StatisticsManager sdk = getSdkInstance();
    AtomicLong counter = sdk == null ? null : sdk.getSequence();
    long sequence = counter == null ? 0L : counter.addAndGet(1L);
    StatisticsManager sdk2 = getSdkInstance();
    if (sdk2 != null) {
      sdk2.setSequence(sequence);
    }
    return sequence;
  }

  public SessionInfo getSessionInfo() {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.getSessionInfo();
  }

  /**
   * Every call takes the class lock, so concurrent first calls still end up sharing one manager; a
   * manager made here gets no context until init passes one.
   */
  public final StatisticsManager getSdkInstance() {
    synchronized (StatisticsSdk.class) {
      if (sdkInstance == null) {
        sdkInstance = new StatisticsManager();
      }
      return sdkInstance;
    }
  }

  @Override
  public void init(Context context, String versionName) {
    // The package name is stored before the manager's init runs, so it is already set while that
    // init executes.
    String packageName = context.getPackageName();
    setPackageName(packageName);
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.init(context, versionName);
    }
  }

  public String getVisitorId() {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.getVisitorId();
  }

  /**
   * A missing account id or user property falls back to "0", while getCurrentUserId falls back to
   * "" instead.
   */
  public String getAccountId() {
    StatisticsManager sdk = getSdkInstance();
    String id = sdk == null ? null : sdk.getAccountId();
    return id == null ? "0" : id;
  }

  public String getUserProperty(String key) {
    StatisticsManager sdk = getSdkInstance();
    String userProperty = sdk == null ? null : sdk.getUserProperty(key);
    return userProperty == null ? "0" : userProperty;
  }

  @Override
  public void loginSuccess(String userID, String s, String s1, String s2) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.loginSuccess(userID, s, s1, s2);
    }
  }

  @Override
  public void logout() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.logout();
    }
  }

  public String getCurrentUserId() {
    StatisticsManager sdk = getSdkInstance();
    String userId;
    userId = sdk == null ? null : sdk.getCurrentUserId();
    return userId == null ? "" : userId;
  }

  public void clearUserData() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.clearUserData();
    }
  }

  public void registerListener(StatisticsListener listener) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.registerListener(listener);
    }
  }

  public void unregisterListener(StatisticsListener listener) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.unregisterListener(listener);
    }
  }

  public void setPackageName(String packageName) {
    // Writes the static field through this, so the value is shared by every caller.
    this.packageName = packageName;
  }

  @Override
  public UserInfo query(String userId) {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.queryUser(userId);
  }

  @Override
  public List<ItemInfo> queryItem(String key) {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.queryItem(key);
  }

  @Override
  public List<UserInfo> query() {
    StatisticsManager sdk = getSdkInstance();
    return sdk == null ? null : sdk.queryUsers();
  }

  public void setDebugMode(boolean enabled) {
    debugMode = enabled;
  }

  @Override
  public boolean removeInterceptor(Interceptor interceptor) {
    return getInterceptors().remove(interceptor);
  }

  @Override
  public void reportEvent() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.reportEvent();
    }
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  @Override
  public void sessionTimeOut() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.sessionTimeOut();
    }
  }

  /**
   * Keep on these two converters stops code shrinking from removing them; both delegate to
   * JsonUtil.
   */
  @Keep
  public String toJson(HashMap<String, String> ext_info) {
    return JsonUtil.Companion.toJson(ext_info);
  }

  @Keep
  public HashMap<String, String> toMap(String information) {
    return JsonUtil.Companion.toMap(information);
  }

  /**
   * Each interceptor receives the previous one's output in registration order, and the last result
   * is what gets stored; with no interceptors the event is stored as given. An interceptor that
   * returns a different object replaces the event for the rest of the chain.
   */
  @Override
  public void add(StatisticsEvent event) {
    if (SdkState.isDisabled()) {
      return;
    }
    StatisticsEvent event2 = event;
    if (!getInterceptors().isEmpty()) {
      Iterator<Interceptor> it = getInterceptors().iterator();
      while (it.hasNext()) {
        event2 = it.next().intercept(event2);
      }
    }
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.addEvent(event2);
    }
  }

  @Override
  public void update(UserInfo userInfo) {
    if (SdkState.isDisabled()) {
      return;
    }
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.updateUser(userInfo);
    }
  }

  @Override
  public void updateAdjustTimeDiff(long adjustTimeDiff) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.updateAdjustTimeDiff(adjustTimeDiff);
    }
  }

  @Override
  public void updateDeviceInfo(Context context) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.updateDeviceInfo(context);
    }
  }

  @Override
  public void updateNetwork(String netType) {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.updateNetwork(netType);
    }
  }

  @Override
  public void updateSessionId() {
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.updateSessionId();
    }
  }

  @Override
  public void add(ItemInfo itemInfo) {
    if (SdkState.isDisabled()) {
      return;
    }
    StatisticsManager sdk = getSdkInstance();
    if (sdk != null) {
      sdk.addItem(itemInfo);
    }
  }
}
