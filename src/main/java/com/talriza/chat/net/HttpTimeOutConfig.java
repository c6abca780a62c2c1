/*
 * Lazily created singleton that reads network timeouts and a video host from Firebase Remote
 * Config and assigns A/B buckets, which it persists through AccountManager. fetch() initializes
 * Remote Config when needed and starts fetchAndActivate. On completion it stores whether the fetch
 * succeeded, then assigns the publish and preset-video buckets once each and pushes matching
 * labels into VshowApplication.osInfo. The home bucket comes from a device id hash in
 * fetchHomeRandomAb. fetchImsi replays the stored buckets into osInfo labels. The getters call
 * fetch() when Remote Config is still null.
 */
package com.talriza.chat.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.base.net.NetworkTypeHelper;

import java.util.Random;

public class HttpTimeOutConfig {
    public static final int LOCAL_POPULAR_TYPE_C = 5;
    public static final int LOCAL_POPULAR_TYPE_D = 6;
    public static final int LOCAL_POPULAR_TYPE_DOUBLE = 2;
    public static final int LOCAL_POPULAR_TYPE_FAILED = -1;
    public static final int LOCAL_POPULAR_TYPE_SINGLE = 1;
    private static final int LOCAL_POPULAR_TYPE_DOUBLE_RANDOM = 4;
    private static final int LOCAL_POPULAR_TYPE_SINGLE_RANDOM = 3;
    private static final int LOCAL_PUBLISH_TYPE_A_R = 3;
    private static final int LOCAL_PUBLISH_TYPE_B_R = 4;
    private static final int LOCAL_USE_PRESET_VIDEO_A = 1;
    private static final int LOCAL_USE_PRESET_VIDEO_B = 2;
    private static final int LOCAL_USE_PRESET_VIDEO_DEFAULT_A = 3;
    private static final String CONNECT_TIMEOUT = "connectTimeout_";

    private static final String TAG = "HttpTimeOutConfig";
    private static final String READ_WRITE_TIMEOUT = "readWriteTimeout_";

    private static final String POPULAR_TYPE_DOUBLE = "popularTypeDouble";
    private static final String AB_TEST_CONFIG_KEY = "key_ab_test_config";
    private static final String PUBLISH_TYPE = "publishType";
    private static final String USE_PRESET_VIDEO_TYPE = "usepresetvideoType";
    private static HttpTimeOutConfig mInstance;
    private static final int LOCAL_PUBLISH_TYPE_A = 1;
    private static final int LOCAL_PUBLISH_TYPE_B = 2;
    /**
     * Guards only the creation of the singleton. Later field updates happen outside this lock.
     */
    private static final Object LOCK = new Object();
    private final static String VIDEO_HOST = "videoHost";
    /**
     * A value of -1 means the cached copy of the POPULAR_TYPE_DOUBLE preference has not been
     * loaded or assigned.
     */
    private int mLocalType = -1;
    private int mLocalPublishType = -1;
    private int mLocalUsePresetVideoType = -1;
    private FirebaseRemoteConfig mRemoteConfig;
    private HandlerThread handlerThread;
    private Handler handler;

    private HttpTimeOutConfig() {
    }

    public static HttpTimeOutConfig getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new HttpTimeOutConfig();
                }
            }
        }
        return mInstance;
    }

    public void fetch() {
        // Remote Config must exist before fetchAndActivate is called below.
        if (mRemoteConfig == null) {
            initFetch();
        }
        // The messaging token is only checked and logged here, not stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            try {
                Log.e(TAG, task.getResult() == null ? "null" : "token received");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            // The success flag is saved first because savePublishResult and
            // callbackUsePresetVideoResult read it back immediately to choose between remote
            // values and fallbacks.
            AccountManager.getInstance().putBoolean(AB_TEST_CONFIG_KEY, task.isSuccessful());
            savePublishResult();
            callbackUsePresetVideoResult();
            Log.e(TAG, "cls:" + HttpTimeOutConfig.this.getClass().getSimpleName() +
                    ", threadId:" + Thread.currentThread().getId() +
                    ", method:fetchAndActivate:" + task.isSuccessful() + ", msg:" + (task.getException() == null ? "null" : task.getException().getLocalizedMessage()));
        });
    }

    private synchronized void callbackPopularResult() {
        stopTimeout();
    }

    private synchronized void callbackUsePresetVideoResult() {
        // A stored value other than -1 means a bucket was already chosen, so the assignment stays
        // fixed across later fetches.
        if (getLocaluseprestVideoType() != -1) {
            return;
        }
        boolean defForOpen = AccountManager.getInstance().getBoolean(AB_TEST_CONFIG_KEY, false);
        boolean isPreset = mRemoteConfig.getBoolean(USE_PRESET_VIDEO_TYPE);
        // A successful fetch with a remote value of true gives 1, and a successful fetch with
        // false gives 2. A failed fetch gives 3 whatever the remote value is.
        if (defForOpen) {
            mLocalUsePresetVideoType = isPreset ? LOCAL_USE_PRESET_VIDEO_A : LOCAL_USE_PRESET_VIDEO_B;
        } else {
            mLocalUsePresetVideoType = LOCAL_USE_PRESET_VIDEO_DEFAULT_A;
        }
        saveUseprestVideoTolocal();
        fetchNetAbImei();
    }

    /**
     * Maps the stored preset-video bucket to a label. A value of -1 or any other value sets
     * nothing.
     */
    private void fetchNetAbImei() {
        int localPublishType = getLocaluseprestVideoType();
        if (LOCAL_USE_PRESET_VIDEO_A == localPublishType) {
            VshowApplication.osInfo.setAbPostNet("new_no_network");
        } else if (LOCAL_USE_PRESET_VIDEO_B == localPublishType) {
            VshowApplication.osInfo.setAbPostNet("old_no_network");
        } else if (LOCAL_USE_PRESET_VIDEO_DEFAULT_A == localPublishType) {
            VshowApplication.osInfo.setAbPostNet("default");
        }
    }

    private int getLocalPublishType() {
        return AccountManager.getInstance().getInt(PUBLISH_TYPE, -1);
    }

    private int getLocaluseprestVideoType() {
        return AccountManager.getInstance().getInt(USE_PRESET_VIDEO_TYPE, -1);
    }

    private void initFetch() {
        if (mRemoteConfig == null) {
            mRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetched values are reused for at least an hour, and a fetch gives up after 10
            // seconds. Until fetched values are activated, getters return the XML defaults.
            FirebaseRemoteConfigSettings configSetting = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .setFetchTimeoutInSeconds(10)
                    .build();
            mRemoteConfig.setConfigSettingsAsync(configSetting);
            mRemoteConfig.setDefaultsAsync(R.xml.timeout_remote_config);
        }
    }

    /**
     * Updates the cached mLocalType and also persists it, so getLocalPopularType returns it on
     * later launches.
     */
    private void saveHomeAb(int type, String homeTypeAB) {
        mLocalType = type;
        VshowApplication.osInfo.setPauseStartConfig(homeTypeAB);
        AccountManager.getInstance().putInt(POPULAR_TYPE_DOUBLE, mLocalType);
    }

    private synchronized void savePublishResult() {
        if (getLocalPublishType() != -1) {
            return;
        }
        boolean defForOpen = AccountManager.getInstance().getBoolean(AB_TEST_CONFIG_KEY, false);
        boolean isA = mRemoteConfig.getBoolean(PUBLISH_TYPE);
        boolean canGetOnLine = defForOpen;
        // When the fetch failed, a coin flip replaces the remote value, and the bucket is stored
        // as a random variant (3 or 4) so it stays distinguishable from the remote-driven 1 or 2.
        if (!canGetOnLine) {
            isA = new Random().nextBoolean();
            if (isA) {
                VshowApplication.osInfo.setAbPost("random_A");
            } else {
                VshowApplication.osInfo.setAbPost("random_B");
            }
        } else {
            if (isA) {
                VshowApplication.osInfo.setAbPost("post or save");
            } else {
                VshowApplication.osInfo.setAbPost("post & save");
            }
        }
        savePublishTypeToLocal(isA, !canGetOnLine);
    }

    private void savePublishTypeToLocal(boolean isA, boolean isRandom) {
        if (isRandom) {
            mLocalPublishType = isA ? LOCAL_PUBLISH_TYPE_A_R : LOCAL_PUBLISH_TYPE_B_R;
        } else {
            mLocalPublishType = isA ? LOCAL_PUBLISH_TYPE_A : LOCAL_PUBLISH_TYPE_B;
        }
        AccountManager.getInstance().putInt(PUBLISH_TYPE, mLocalPublishType);
    }

    /**
     * Random variants map to 3 or 4 and get a "random_" label prefix. For example, isDouble true
     * with isRandom true stores 4 and the label "random_double".
     */
    private void saveToLocal(boolean isDouble, boolean isRandom) {
        String abValue = isDouble ? "double" : "single";
        if (isRandom) {
            abValue = "random_" + abValue;
            mLocalType = isDouble ? LOCAL_POPULAR_TYPE_DOUBLE_RANDOM : LOCAL_POPULAR_TYPE_SINGLE_RANDOM;
        } else {
            mLocalType = isDouble ? LOCAL_POPULAR_TYPE_DOUBLE : LOCAL_POPULAR_TYPE_SINGLE;
        }
        VshowApplication.osInfo.setPauseStartConfig(abValue);
        AccountManager.getInstance().putInt(POPULAR_TYPE_DOUBLE, mLocalType);
    }

    private void saveUseprestVideoTolocal() {
        AccountManager.getInstance().putInt(USE_PRESET_VIDEO_TYPE, mLocalUsePresetVideoType);
    }

    /**
     * The check on handler makes repeat calls do nothing once the thread and handler have been
     * cleared.
     */
    private void stopTimeout() {
        if (handler != null) {
            handlerThread.quit();
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread = null;
        }
    }

    public void fetchHomeRandomAb() {
        String homeTypeAB = "failed";
        int type = LOCAL_POPULAR_TYPE_FAILED;
        // fetchImsi loads any stored bucket into mLocalType through getLocalPopularType, so a
        // previously stored bucket makes the next check return early.
        if (mLocalType == LOCAL_POPULAR_TYPE_FAILED) {
            fetchImsi();
        }
        if (mLocalType != -1) return;
        try {
            String deviceId = VshowApplication.osInfo.getDeviceid();
            // The fallback string gives hashCode a defined input when no device id is available.
            if (TextUtils.isEmpty(deviceId)) deviceId = "deviceIdIsNull";
            int toStr = deviceId.hashCode();
            // A negative hash is shifted by Integer.MAX_VALUE. For example, -5 becomes 2147483642,
            // and 2147483642 % 4 is 2, giving C. For Integer.MIN_VALUE the sum is -1, and -1 % 4
            // is -1, so no case matches and the "failed" defaults remain.
            if (toStr < 0) toStr = Integer.MAX_VALUE + toStr;
            switch (toStr % 4) {
                case 0:
                    type = LOCAL_POPULAR_TYPE_SINGLE;
                    homeTypeAB = "single";
                    break;
                case 1:
                    type = LOCAL_POPULAR_TYPE_DOUBLE;
                    homeTypeAB = "double";
                    break;
                case 2:
                    type = LOCAL_POPULAR_TYPE_C;
                    homeTypeAB = "C";
                    break;
                case 3:
                    type = LOCAL_POPULAR_TYPE_D;
                    homeTypeAB = "D";
                    break;
            }

        } catch (Exception ignored) {
        } finally {
            // This runs even if an exception skips the switch. In that case -1 and "failed" are
            // stored, so the next call still finds no bucket and computes one again.
            saveHomeAb(type, homeTypeAB);
        }
    }

    public void fetchImsi() {
        // Besides returning the value, this call caches the stored home bucket in mLocalType.
        int localHomeType = getLocalPopularType();
        switch (localHomeType) {
            case LOCAL_POPULAR_TYPE_SINGLE:
                VshowApplication.osInfo.setPauseStartConfig("single");
                break;
            case LOCAL_POPULAR_TYPE_DOUBLE:
                VshowApplication.osInfo.setPauseStartConfig("double");
                break;
            case LOCAL_POPULAR_TYPE_SINGLE_RANDOM:
                VshowApplication.osInfo.setPauseStartConfig("random_single");
                break;
            case LOCAL_POPULAR_TYPE_DOUBLE_RANDOM:
                VshowApplication.osInfo.setPauseStartConfig("random_double");
                break;
            case LOCAL_POPULAR_TYPE_C:
                VshowApplication.osInfo.setPauseStartConfig("C");
                break;
            case LOCAL_POPULAR_TYPE_D:
                VshowApplication.osInfo.setPauseStartConfig("D");
                break;
            default:
                break;
        }
        // Replays the same labels that savePublishResult set when it first assigned the bucket.
        int localPublishType = getLocalPublishType();
        switch (localPublishType) {
            case LOCAL_PUBLISH_TYPE_A:
                VshowApplication.osInfo.setAbPost("post or save");
                break;
            case LOCAL_PUBLISH_TYPE_B:
                VshowApplication.osInfo.setAbPost("post & save");
                break;
            case LOCAL_PUBLISH_TYPE_A_R:
                VshowApplication.osInfo.setAbPost("random_A");
                break;
            case LOCAL_PUBLISH_TYPE_B_R:
                VshowApplication.osInfo.setAbPost("random_B");
                break;
            default:
                break;
        }
        fetchNetAbImei();
    }

    public int getConnectTimeout() {
        // fetch() only starts an asynchronous fetch, so the read below returns defaults or
        // previously activated values.
        if (mRemoteConfig == null) {
            fetch();
        }
        String type = NetworkTypeHelper.getNetworkType(VshowApplication.getInstance());
        // "none" and "mobile" both read the 3G keys. Any other type is uppercased and appended,
        // giving a key of "connectTimeout_" plus that type.
        if (TextUtils.equals(type, "none") ||
                TextUtils.equals(type, "mobile")) {
            type = "3G";
        }
        long value = mRemoteConfig.getLong(CONNECT_TIMEOUT + type.toUpperCase());
        if (value > Integer.MAX_VALUE) {
            // 防止下面强转后变成负数
            value = Integer.MAX_VALUE;
        }
        return (int) value;
    }

    public int getLocalPopularType() {
        // Loads the stored value on first use. A result that is still -1 means no home bucket was
        // ever saved.
        if (mLocalType == -1) {
            mLocalType = AccountManager.getInstance().getInt(POPULAR_TYPE_DOUBLE, -1);
        }
        return mLocalType;
    }

    public int getReadWriteTimeout() {
        if (mRemoteConfig == null) {
            fetch();
        }
        String type = NetworkTypeHelper.getNetworkType(VshowApplication.getInstance());
        if (TextUtils.equals(type, "none") ||
                TextUtils.equals(type, "mobile")) {
            type = "3G";
        }
        // Uses the same network-type key mapping as getConnectTimeout, under the
        // "readWriteTimeout_" prefix.
        long value = mRemoteConfig.getLong(READ_WRITE_TIMEOUT + type.toUpperCase());

        if (value > Integer.MAX_VALUE) {
            value = Integer.MAX_VALUE; // 防止下面强转后变成负数
        }
        return (int) value;
    }

    public boolean isDoubleType() {
        // This reads only the cached field, so it reflects the stored bucket only after
        // getLocalPopularType or fetchHomeRandomAb has run.
        return mLocalType == LOCAL_POPULAR_TYPE_DOUBLE || mLocalType == LOCAL_POPULAR_TYPE_DOUBLE_RANDOM;
    }

    public boolean isHasPopularType() {
        return mLocalType != -1;
    }

    public boolean isPublishTypeA() {
        return false;
    }

    /**
     * When no bucket is stored, it is treated as default A. The method therefore returns true for
     * 1, 3 or nothing stored, and false for 2.
     */
    public boolean isUsePresetVideoType() {
        int type = getLocaluseprestVideoType();
        if (type == -1) {
            type = LOCAL_USE_PRESET_VIDEO_DEFAULT_A;
        }
        return type == LOCAL_USE_PRESET_VIDEO_A || type == LOCAL_USE_PRESET_VIDEO_DEFAULT_A;
    }

    public String remoteVideoHost() {
        if (mRemoteConfig == null) {
            fetch();
        }

        // Returns the activated remote value, or the XML default if nothing has been activated
        // yet.
        String videoHost = mRemoteConfig.getString(VIDEO_HOST);
        return videoHost;
    }

    /** 失败后,点的ab的本地代码修改和上报修改 */
    public void saveFailedPopularAbToLocal(boolean defValue) {
        // The stored type follows defValue (double or single), but the reported label is always
        // "failed".
        mLocalType = defValue ? LOCAL_POPULAR_TYPE_DOUBLE : LOCAL_POPULAR_TYPE_SINGLE;
        VshowApplication.osInfo.setPauseStartConfig("failed");
        AccountManager.getInstance().putInt(POPULAR_TYPE_DOUBLE, mLocalType);
    }

    public void savePopularAbToLocal(boolean defValue, boolean canGetOnLine) {
        // canGetOnLine true stores -1 with the label "failed". Otherwise defValue picks the
        // bucket, for example false stores 1 with the label "single".
        String abValue = canGetOnLine ? "failed" : defValue ? "double" : "single";
        if (canGetOnLine) {
            mLocalType = LOCAL_POPULAR_TYPE_FAILED;
        } else {
            mLocalType = defValue ? LOCAL_POPULAR_TYPE_DOUBLE : LOCAL_POPULAR_TYPE_SINGLE;
        }
        VshowApplication.osInfo.setPauseStartConfig(abValue);
        AccountManager.getInstance().putInt(POPULAR_TYPE_DOUBLE, mLocalType);
    }
}
