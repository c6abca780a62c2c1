package com.talriza.chat.common.setting;

/**
 * Names of the settings a creation carries in its camera effects (item_type).
 */
public enum SettingKey {
    T_SAVED_SELECTED("saved_selected");

    private final String desc;

    SettingKey(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
