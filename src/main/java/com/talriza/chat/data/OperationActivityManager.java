/*
 * Keeps the home screen's operation-activity entry and its local run status, loaded once from a
 * shared preferences file and written back after each state change. getInstance builds the single
 * instance, and its constructor restores the saved entry JSON and the LocalStatus JSON. The mark
 * and onWebUrlLoaded methods change fields of localStatus and then call persistState. persistState
 * saves only when it is given a non-null Context, and it saves both JSON values together.
 */
package com.talriza.chat.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bumptech.glide.request.FutureTarget;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.OperationActivityInfo;
import com.talriza.chat.net.UseOkHttp;

import base.storage.prefs.PreferenceStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationActivityManager {

    @Keep
    class LocalStatus {

        private boolean mHintShowed = false;
        private boolean mSharedActivity = false;
        private long mCheckTimestamp = 0L;
        private long mLoadedWebTimestamp = 0L;
        private long mStartupShowTimestamp = 0L;
        private long mExitShowTimestamp = 0L;
        private boolean mShowReport = false;

        /**
         * Clears every flag and timestamp except mCheckTimestamp, which keeps its value.
         */
        void resetActivityTimestamp() {
            this.mHintShowed = false;
            this.mSharedActivity = false;
            this.mLoadedWebTimestamp = 0L;
            this.mStartupShowTimestamp = 0L;
            this.mExitShowTimestamp = 0L;
            this.mShowReport = false;
        }
    }

    /**
     * volatile so that the double-checked lock in getInstance cannot expose a half-built instance
     * to another thread.
     */
    private static volatile OperationActivityManager instance;

    private List<String> animationNames = null;

    private OperationActivityInfo entryInfo = null;
    private LocalStatus localStatus = new LocalStatus();
    private int animationIndex = 0;

    private UseOkHttp httpClient = new UseOkHttp();

    private Map<String, FutureTarget<File>> fileRequests = new HashMap<>();
    private Map<String, File> fileCache = new HashMap<>();

    private OperationActivityManager() {
        VshowApplication.getInstance();
        SharedPreferences sp = PreferenceStore.getPreferences("home_operation_activity_info");

        // An empty or unparsable saved string gives null here, so the field defaults stay in place
        // (entryInfo null, a fresh LocalStatus).
        OperationActivityInfo info = (OperationActivityInfo) JsonUtils.fromJson(sp.getString("entry_meta", ""),
                OperationActivityInfo.class);
        if (info != null) {
            this.entryInfo = info;
            parseAnimations(info);
        }
        LocalStatus localStatus = (LocalStatus) JsonUtils.fromJson(sp.getString("local_run_status", ""),
                LocalStatus.class);
        if (localStatus != null) {
            this.localStatus = localStatus;
        }
    }

    public static OperationActivityManager getInstance() {
        if (instance == null) {
            synchronized (OperationActivityManager.class) {
                if (instance == null) {
                    instance = new OperationActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * With a null context it returns before any write, so the change stays only in memory until a
     * later call saves it.
     */
    private void persistState(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = PreferenceStore.getPreferences("home_operation_activity_info");
        SharedPreferences.Editor editor = sp.edit();
        // When no entry is held, clear() wipes the whole file, so the saved local status is
        // removed along with "entry_meta".
        if (this.entryInfo == null) {
            Logger2.d("OperationActivityManager", "entry info is null");
            editor.remove("entry_meta");
            editor.clear();
        } else {
            String jsonConfig = JsonUtils.toJson(this.entryInfo);
            editor.putString("entry_meta", jsonConfig);
            jsonConfig = JsonUtils.toJson(this.localStatus);
            editor.putString("local_run_status", jsonConfig);
        }
        // apply() commits the edit to memory at once and writes the file to disk in the
        // background.
        editor.apply();
    }

    /**
     * A null info clears the list. An empty animations string returns early and keeps the previous
     * list and index. Otherwise "a,b" becomes the fixed-size list ["a","b"] and the index goes
     * back to 0.
     */
    private void parseAnimations(OperationActivityInfo info) {
        if (info == null) {
            animationNames = null;
            return;
        }
        String animations = info.getAnimations();
        if (TextUtils.isEmpty(animations)) {
            return;
        }
        this.animationIndex = 0;
        this.animationNames = Arrays.asList(animations.split(","));
    }

    public void markHintShown(Context context) {
        // Saves only on the first change from false to true; repeat calls write nothing.
        if (this.localStatus.mHintShowed) {
            return;
        }
        this.localStatus.mHintShowed = true;
        persistState(context);
    }

    public String getEntryPageUrl() {
        if (this.entryInfo == null) {
            return "";
        }
        return this.entryInfo.getPageUrl();
    }

    public String getEntryActivityLink() {
        if (this.entryInfo == null) {
            return "";
        }
        OperationActivityInfo.ModelConfig config =
                this.entryInfo.getModelConfig();
        if (config == null) {
            return "";
        }
        return config.getActivityLink();
    }

    public boolean isEntryActive() {
        return this.entryInfo != null && this.entryInfo.isActive();
    }

    //是否分享过
    public boolean isActivityShared() {
        // A share flag left over from an earlier entry counts only while the current entry reports
        // active.
        return isEntryActive() && this.localStatus.mSharedActivity;
    }
    //是否要显示入口
    public boolean shouldShowEntry() {
        return false;
    }
    //web url 加载完成
    public void onWebUrlLoaded(Context context, String url) {
        // With no entry loaded, both getters return "", so only an empty url would match. A match
        // records the load time and zeroes the startup and exit show times.
        if (TextUtils.equals(url, getEntryPageUrl())
                || TextUtils.equals(url, getEntryActivityLink())) {
            localStatus.mLoadedWebTimestamp = System.currentTimeMillis();
            localStatus.mExitShowTimestamp = 0L;
            localStatus.mStartupShowTimestamp = 0L;
            persistState(context);
        }
    }
    //标志活动分享
    public void markActivityShared(Context context) {
        if (localStatus.mSharedActivity) {
            return;
        }
        localStatus.mSharedActivity = true;
        persistState(context);
    }

}
