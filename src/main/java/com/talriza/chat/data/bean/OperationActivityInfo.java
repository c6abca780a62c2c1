/*
 * Describes an operation activity read from JSON by Gson: its id, cover and page URLs, status
 * flags, an animation string, lists of static web resource URLs and a nested model config. Each
 * key also accepts the Java field name as an alternate, so the class reads both the server format
 * and JSON written with field names. The model config holds Action rules, and Action.isPermitted
 * uses the last show and click times to decide whether the activity may be displayed.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class OperationActivityInfo implements Serializable {

    /**
     * Values expected in Action.mType, matching the list in that field's comment: 1 for app start,
     * 2 for app exit.
     */
    public static final int ACTION_TYPE_START_APP = 1;//启动App
    public static final int ACTION_TYPE_EXIT_APP = 2;//退出App

    @SerializedName(value = "operate_activity_id", alternate = "mActivityId")
    private String mActivityId = "";
    @SerializedName(value = "picture_url", alternate = "mCoverUrl")
    private String mCoverUrl = "";
    @SerializedName(value = "inner_url", alternate = "mPageUrl")
    private String mPageUrl = "";
    @SerializedName(value = "activity_desc", alternate = "mDescription")
    private String mDescription = "";
    @SerializedName(value = "effect_status", alternate = "mStatus")
    private int mStatus = 0;
    @SerializedName(value = "comming_soon", alternate = "mIsComingSoon")
    private int mIsComingSoon = 0;
    @SerializedName(value = "pictures_url_str", alternate = "mAnimations")
    private String mAnimations = "";
    // 静态html5
    @SerializedName(value = "source_css", alternate = "mWebCssUrls")
    private List<String> mWebCssUrls = null;
    @SerializedName(value = "source_js", alternate = "mWebJsUrls")
    private List<String> mWebJsUrls = null;
    @SerializedName(value = "source_img", alternate = "mWebImgUrls")
    private List<String> mWebImgUrls = null;
    @SerializedName(value = "source_other", alternate = "mWebOtherUrls")
    private List<String> mWebOtherUrls = null;
    @SerializedName(value = "model_config", alternate = "mModelConfig")
    private ModelConfig mModelConfig = null;

    @Keep
    public class Action implements Serializable {
        /*
       1:启动app
       2:退出
        */
        @SerializedName(value = "action_type", alternate = "mType")
        private int mType;
        /**
         * every:距上次展示和点击都超过一天时显示
         * once:只显示一次
         */
        @SerializedName(value = "do_action", alternate = "mFrequency")
        private String mFrequency;

        public String getFrequency() {
            return mFrequency;
        }

        public int getType() {
            return mType;
        }

        /**
         * Both arguments are epoch milliseconds compared with System.currentTimeMillis. "every"
         * needs more than one day (86400000 ms) since both the last show and the last click: shown
         * 25 hours ago but clicked 2 hours ago gives false. "once" passes only while both times
         * are zero. Any other or null frequency gives false, and matching ignores case.
         */
        public boolean isPermitted(long lastShowTime, long lastClickTime) {
            if ("every".equalsIgnoreCase(mFrequency)) {
                long now = System.currentTimeMillis();
                if ((now - lastShowTime > 86400000L) && (now - lastClickTime > 86400000L)) {
                    return true;
                } else {
                    return false;
                }
            } else if ("once".equalsIgnoreCase(mFrequency)) {
                return (lastShowTime == 0 && lastClickTime == 0);
            }
            return false;
        }
    }

    @Keep
    public class ModelConfig implements Serializable {
        @SerializedName(value = "picture_url", alternate = "mPictureUrl")
        private String mPictureUrl = "";
        @SerializedName(value = "activity_link", alternate = "mActivityLink")
        private String mActivityLink = "";
        @SerializedName(value = "action_config", alternate = "mActions")
        private List<Action> mActions = null;

        public List<Action> getActions() {
            return mActions;
        }

        public String getActivityLink() {
            return mActivityLink;
        }

        public String getPictureUrl() {
            return mPictureUrl;
        }
    }

    // 进行中（effect_status = 1）或待生效（comming_soon = 1）
    public boolean isActive() {
        // Status 1 or coming-soon 1 counts as active, so status 0 with coming-soon 1 is active
        // while isOngoing returns false.
        return mStatus == 1 || mIsComingSoon == 1;
    }

    // 是否进行中
    public boolean isOngoing(){
        return mStatus == 1;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public ModelConfig getModelConfig() {
        return mModelConfig;
    }

    public String getAnimations() {
        return mAnimations;
    }

    public List<String> getWebCssUrls() {
        return mWebCssUrls;
    }

    public List<String> getWebJsUrls() {
        return mWebJsUrls;
    }

    public List<String> getWebImgUrls() {
        return mWebImgUrls;
    }

    public List<String> getWebOtherUrls() {
        return mWebOtherUrls;
    }
}
