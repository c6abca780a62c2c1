package com.talriza.chat.data;

import android.content.Context;

import com.talriza.chat.VshowApplication;

/**
 * The activity icon a user chose for each icon group (sent with a creation as choose_flag).
 */
public class IconGroupManager {
    private static final IconGroupManager INSTANCE = new IconGroupManager();

    public static IconGroupManager getInstance() {
        return INSTANCE;
    }

    public String getChooseFlag(String iconGroupId) {
        return VshowApplication.getInstance().getSharedPreferences("icon_groups", Context.MODE_PRIVATE)
                .getString(iconGroupId, null);
    }
}
