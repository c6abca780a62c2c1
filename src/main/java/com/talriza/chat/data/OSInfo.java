/*
 * Gathers device, build, account, network and recommendation details and renders them as one JSON
 * string. Values come from Build constants in the constructor, system properties read by
 * reflection, setters called by other code, and singletons queried each time the JSON is built.
 * toJSONObject assembles the object, and toJson caches the rendered text in jsonString. Several
 * setters reset that cache to null, and updateJsonText rebuilds it only when a cached copy already
 * exists. Device-id lookup runs under a static lock and may ask the application to set up
 * identifiers.
 */
package com.talriza.chat.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.account.InstallInfo;
import com.talriza.chat.base.net.NetworkTypeHelper;
import com.talriza.chat.camera.recorder.common.base.LoginState;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.data.stats.StatsReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import packer.apk.channel.ApkChannelReader;

@Keep
public class OSInfo {

    /**
     * Defaults kept until setChannel or setBrand supply a non-empty value.
     */
    private String channel = "google";
    private String brand = "Itel";
    /**
     * model
     */
    private String modelNumber;
    /**
     * android version
     */
    private String osVersion;
    /**
     * android system version
     */
    private String mTranosVersion = null;
    /**
     * version code
     */
    private int versioncode = -1;
    /**
     * Client version code.
     */
    private String curClientVersionCode;
    /**
     * imei.
     */
    private String imei;
    /**
     * IMSI.
     */
    private String imsi = "99999999999999";


    /**
     * Refreshed from AccountManager on every getIsFirstUse call.
     */
    private boolean isFirstUse;
    /**
     * language
     */
    private String language;

    /**
     * GAID
     */
    private String gaid;

    /**
     * 当前网络类型
     */
    private String networkType = "";

    /**
     * Set only through setDeviceid, which ignores values shorter than two characters.
     */
    private String deviceid;

    /**
     * Cached JSON text. Null means there is no cached copy, and updateJsonText then skips
     * rebuilding.
     */
    private String jsonString;

    /**
     * 算法实验编号
     */
    private String alg;

    /**
     * 视频推荐id
     */
    private String rec_id;

    private String sp_code;

    private int simCount;

    private String googleID;

    private String platform;

    /**
     * 当前使用的apk渠道
     */
    private String currentChannel;

    private String androidId;

    private String main_board;

    /**
     * Fixes both client version values and fills brand, model and OS version from
     * android.os.Build, where empty Build values keep the defaults. The system version is read
     * once here.
     */
    public OSInfo() {
        setClientVersionCode("3.2.0");
        setVersioncode(22011700);
        setBrand(android.os.Build.BRAND);
        setModelNumber(android.os.Build.MODEL);
        setOsVersion(android.os.Build.VERSION.RELEASE);
        this.setPlatform("android");
        loadTranOsVersion();
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    /**
     * Reads the channel value from the installed APK file and caches it. An empty result falls
     * back to "google", so the file is read only until a non-empty value is stored.
     */
    private String getCurrentApkChannel() {
        if (TextUtils.isEmpty(currentChannel)) {
            String apkPath = (AppContextHolder.getContext()).getPackageCodePath();
            currentChannel = ApkChannelReader.readValue(new File(apkPath), "channel");
        }
        if (TextUtils.isEmpty(currentChannel)) {
            currentChannel = "google";
        }
        return currentChannel;
    }

    public String getAlg() {
        return alg;
    }

    public String getRecId() {
        return rec_id;
    }

    /**
     * Ignores missing or partial recommendation data. When the algorithm or id differs from the
     * stored one, both are replaced and the JSON is rebuilt, but only if a cached copy already
     * exists.
     */
    public void setRecommendInfo(AfVideoInfo creation) {
        if (creation == null ||
                TextUtils.isEmpty(creation.getRecommendAlgorithm()) ||
                TextUtils.isEmpty(creation.getRecommendId())) {
            return;
        }
        if (!TextUtils.equals(alg, creation.getRecommendAlgorithm()) ||
                !TextUtils.equals(rec_id, creation.getRecommendId())) {
            String log = "recommend alg=" + creation.getRecommendAlgorithm() + ", " +
                    "rec_id=" + creation.getRecommendId() + ", " +
                    "vid=" + creation.getCreationId() + ", " +
                    "title=" + creation.creationTitle;
            alg = creation.getRecommendAlgorithm();
            rec_id = creation.getRecommendId();
            updateJsonText();
        }
    }

    /**
     * 清理推荐信息
     */
    @SuppressLint("CheckResult")
    public void clearRecommendInfo() {
        // Returns early when neither value is set. Otherwise the JSON is rebuilt on an io thread
        // and stored on the main thread, so jsonString may still hold the old alg and rec_id until
        // that finishes.
        if (alg == null && rec_id == null) {
            return;
        }
        alg = null;
        rec_id = null;
        Observable.fromCallable(this::toJSONObject)
                .map(JSONObject::toString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> jsonString = s);
    }

    public String getSpCode() {
        return sp_code;
    }

    public void setSpCode(String spCode) {
        this.sp_code = spCode;

    }

    public int getSimCount() {
        return simCount;
    }

    public void setSimCount(int count) {
        this.simCount = count;
    }

    /**
     * Under the static lock, an empty id triggers the application's identifier setup. The field is
     * read after the lock is released and can still be empty if that setup did not set it.
     */
    public String getDeviceid() {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(this.deviceid)) {
               VshowApplication.getInstance().initDeviceIdentifiers();
            }
        }
        return this.deviceid;
    }

    /**
     * Ignores null and one-character ids, so an existing id can never be cleared through this
     * setter.
     */
    public void setDeviceid(String deviceid) {
        if (deviceid != null && deviceid.length() > 1) {
            this.deviceid = deviceid;
        }
    }

    /**
     * Calls android.os.SystemProperties.get by reflection with an empty default. A null or empty
     * result yields "". Any reflection failure is logged and also yields "".
     */
    public String getProperties(String property) {
        String proper = "";
        try {
            String className = "android.os.SystemProperties";
            Class<?> c = Class.forName(className);
            Method get = c.getMethod("get", String.class, String.class);
            proper = (String) get.invoke(null, property, "");
            if (TextUtils.isEmpty(proper)) {
                proper = "";
            }
        } catch (Exception ex) {
            Log.e("OSInfo", "getProperties:", ex);
        }
        return proper;
    }

    /**
     * 获取手机上面的 hios 版本
     */

    private String getHiOSVersion110(){
        // Maps prefixes of the release property to a fixed version label. An unmatched or empty
        // property gives null.
        String property = this.getProperties("ro.mediatek.version.release");

        if(property.startsWith("C9") ||
                property.startsWith("C7") ||
                property.startsWith("A6") ||
                property.startsWith("W5") ||
                property.startsWith("A9") ||
                property.startsWith("it1520")
                        ){
            return "hios1.1.0";
        }


        if(property.startsWith("WX4Pro") ){
            return "hios2.0.0";
        }

        if(property.startsWith("PHANTOM5") ){
            return "hios1.1.0";
        }

        return null;
    }

    /**
     * Reads the system version from several system properties in turn;
     * a non-empty result is kept for later calls.
     */
    public String loadTranOsVersion() {

        // Once a non-empty value is cached, no property is read again.
        if (!TextUtils.isEmpty(mTranosVersion))
            return mTranosVersion;
        mTranosVersion = getProperties("ro.tranos.version");
        if (TextUtils.isEmpty(mTranosVersion)) {
            mTranosVersion = getProperties("ro.os_product.version");
        }
        if (TextUtils.isEmpty(mTranosVersion)) {
            // Type and version name are each "" at worst, so this concatenation is never null but
            // may be empty. For example, type "" and name "V12" give "12".
            mTranosVersion = getTranOSType() + getTranOSVersion_name();
        }

        if(TextUtils.isEmpty(mTranosVersion)){
            // Can store null, and the next call then reads every property again.
            mTranosVersion = getHiOSVersion110();
        }

        return mTranosVersion;
    }


    public String getBrand() {
        // A null brand reads as a placeholder string. setBrand never stores null or empty.
        if (brand == null) {
            return "unkonw";
        }
        return brand;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getClientVersionCode() {
        return curClientVersionCode;
    }


    public String getChannel() {
        return channel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    /**
     * Deprecated with an empty body. imsi only changes through setPauseStartConfig.
     */
    @Deprecated
    public void setImsi(String imsi) {

    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the pause start config content string.
     */
    public void setPauseStartConfig(String content) {
        // The content is written into imsi, so it appears under the "imsi" key. The cached JSON is
        // dropped.
        this.imsi = content;
        jsonString = null;
    }

    /**
     * Always re-reads AccountManager, so the field only holds the last value seen.
     */
    public boolean getIsFirstUse() {
        isFirstUse = AccountManager.getInstance().isFirstUse();
        return isFirstUse;
    }

    /**
     * Empty or null values are ignored, so Build values or earlier values survive. The model and
     * OS version setters below follow the same rule.
     */
    public void setBrand(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return;
        }
        this.brand = brand;
    }

    public void setModelNumber(String modelNumber) {
        if (TextUtils.isEmpty(modelNumber)) {
            return;
        }
        this.modelNumber = modelNumber;
    }

    public void setOsVersion(String osVersion) {
        if (TextUtils.isEmpty(osVersion)) {
            return;
        }
        this.osVersion = osVersion;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setClientVersionCode(String versionCode) {
        this.curClientVersionCode = versionCode;
    }


    /**
     * Sets the first half of imei, which is rebuilt as start@end, and drops the cached JSON. A
     * half never set renders as the text "null" through string concatenation, as in "a@null".
     */
    public void setAbPost(String imeiStart) {
        this.imeiStart = imeiStart;
        this.imei = this.imeiStart + "@" + this.imeiEnd;
        this.jsonString = null;
    }

    /**
     * Sets the second half of imei, with the same rebuild and cache reset.
     */
    public void setAbPostNet(String imeiEnd) {
        this.imeiEnd = imeiEnd;
        this.imei = this.imeiStart + "@" + this.imeiEnd;
        this.jsonString = null;
    }

    /**
     * Static, so device-id setup is serialized across all instances.
     */
    private static final Object LOCK = new Object();
    private String imeiStart;
    private String imeiEnd;

    /**
     * Builds a fresh object on each call. Most values are added only when non-empty. channel,
     * current_channel and first_installation_time are always attempted, version_code only when
     * positive, and account_type only for logged-in users. Building it has side effects:
     * getDeviceid may run identifier setup, getCurrentApkChannel may read the APK, and networkType
     * is overwritten.
     */
    private JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();
        final String did = getDeviceid();
        if (!TextUtils.isEmpty(did)) {
            putString(jsonObject, "deviceid", did);
        }
        if (!TextUtils.isEmpty(gaid)) {
            putString(jsonObject, "gaid", gaid);
        }
        if (!TextUtils.isEmpty(imei)) {
            putString(jsonObject, "imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            putString(jsonObject, "imsi", imsi);
        }
        if (!TextUtils.isEmpty(brand)) {
            putString(jsonObject, "brand", brand);
        }
        if (!TextUtils.isEmpty(curClientVersionCode)) {
            putString(jsonObject, "client_version_code", curClientVersionCode);
        }
        if (!TextUtils.isEmpty(getModelNumber())) {
            putString(jsonObject, "model", getModelNumber());
        }
        if (!TextUtils.isEmpty(getOsVersion())) {
            putString(jsonObject, "os_version", getOsVersion());
        }
        putString(jsonObject, "channel", channel);
        putString(jsonObject, "current_channel", getCurrentApkChannel());
        putString(jsonObject, "first_installation_time", String.valueOf(InstallInfo.firstInstallTime));
        if (versioncode > 0) {
            putString(jsonObject, "version_code", String.valueOf(versioncode));
        }

        String currentUserId = AccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(currentUserId)) {
            putString(jsonObject, "user_id", currentUserId);
        }

        // Stored so that getNetworkType returns the type seen during the last JSON build.
        networkType = NetworkTypeHelper.getNetworkType(VshowApplication.getInstance());
        putString(jsonObject, "net_type", networkType);
        String scene = AccountManager.getInstance().getScene();
        if (!TextUtils.isEmpty(scene)) {
            putString(jsonObject, "scene", scene);
        }

        if (!TextUtils.isEmpty(alg)) {
            putString(jsonObject, "alg", alg);
        }
        if (!TextUtils.isEmpty(rec_id)) {
            putString(jsonObject, "rec_id", rec_id);
        }

        if (!TextUtils.isEmpty(sp_code)) {
            putString(jsonObject, "sp_code", sp_code);
        }

        if (!TextUtils.isEmpty(platform)) {
            putString(jsonObject, "platform", platform);
        }

        if (!TextUtils.isEmpty(language)) {
            putString(jsonObject, "system_language", language);
        }

        if(!TextUtils.isEmpty(androidId)){
            putString(jsonObject, "android_id", androidId);
        }

        if(!TextUtils.isEmpty(main_board)){
            putString(jsonObject, "main_board", main_board);
        }

        if (!TextUtils.isEmpty(mTranosVersion)) {
            putString(jsonObject, "tranos_version", mTranosVersion);
        }

        try {
            // A failure here is printed, and the rest of the object is still built.
            jsonObject.put("net_speed", StatsReporter.getInstance().getNetSpeed(5));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        putString(jsonObject, "session_id", StatsReporter.getInstance().getSessionId());
        putString(jsonObject, "event_id", StatsReporter.getInstance().getEventId());

        if (AccountManager.getInstance().isLoggedIn()) {
            putString(jsonObject, "account_type", LoginState.isVisitor() ? "visitor" : "normal");
        }

        return jsonObject;
    }

    /**
     * Renders and caches the JSON. On failure the previous cache is kept. With showError, a
     * missing cache becomes "", so callers get non-null text.
     */
    private String toJson(boolean showError) {
        JSONObject jsonObject = toJSONObject();
        try {
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            if (showError && jsonString == null) {
                jsonString = "";
            }
        }
        return jsonString;
    }

    /**
     * Always rebuilds the JSON rather than returning the cache.
     */
    public String getJsonText() {
        return toJson(true);
    }

    /**
     * Rebuilds only when a cached copy exists. After a setter resets the cache, the next
     * getJsonText call does the rebuild.
     */
    public void updateJsonText() {
        if (jsonString == null) {
            return;
        }
        toJson(false);
    }

    /**
     * Skips a null object, key or value, and prints a JSONException instead of throwing it.
     */
    public static void putString(JSONObject jsonObject, final String key, final String value) {
        if (jsonObject == null || key == null || value == null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Lists only build and version fields, leaving identifiers out.
        return "OSInfo{" +
                "channel=" + channel +
                ", brand=" + brand +
                ", modelNumber=" + modelNumber +
                ", osVersion=" + osVersion +
                ", mSystemVersion=" + mTranosVersion +
                ", versionCode=" + versioncode +
                ", versionName=" + curClientVersionCode +
                "}";
    }

    public void setgaid(String gaid) {
        // An empty gaid is ignored, keeping the previous one, as setChannel does for the channel.
        if (TextUtils.isEmpty(gaid)) {
            return;
        }
        this.gaid = gaid;
    }

    public String getgaid() {
        return gaid;
    }

    public void setChannel(String channelValue) {
        if (TextUtils.isEmpty(channelValue)) {
            return;
        }
        channel = channelValue;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getTranOSVersion_name() {
        // Strips a leading v or V, so "V12.0" gives "12.0". A missing property gives "".
        String version_name = getProperties("ro.os_version_name");
        if (TextUtils.isEmpty(version_name)) {
            return "";
        } else {
            if (version_name.toLowerCase().startsWith("v")) {
                return version_name.substring(1);
            }else {
                return version_name;
            }
        }
    }

    public String getTranOSType() {
        // Raw property value, or "" when the property is absent.
        return getProperties("ro.tranos.type");
    }

    public String getMain_board() {
        return main_board;
    }

    public void setMain_board(String main_board) {
        this.main_board = main_board;
    }
}
