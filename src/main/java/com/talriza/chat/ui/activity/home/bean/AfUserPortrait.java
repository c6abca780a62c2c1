/*
 * Keeps a lazily created string map of user attributes. setPromotionCode creates the map on first
 * use and stores the code under a fixed key, while setPortrait can replace the whole map or set it
 * to null.
 */
package com.talriza.chat.ui.activity.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class AfUserPortrait implements Serializable {

    private Map<String, String> mPortrait = null;

    /**
     * 添加推广码数据
     */
    public void setPromotionCode(String code) {
        if (mPortrait == null) {
            mPortrait = new HashMap<>();
        }
        mPortrait.put("DeepLinkPromotionCode", code);
    }

    public void clear() {
        if (mPortrait != null) {
            mPortrait.clear();
        }
    }

    public Map<String, String> getPortrait() {
        return mPortrait;
    }

    public void setPortrait(Map<String, String> mPortrait) {
        this.mPortrait = mPortrait;
    }

    /**
     * False both when the map was never created and when it is empty, for example after clear().
     */
    public boolean hasPortrait() {
        return mPortrait != null && mPortrait.size() > 0;
    }
}
