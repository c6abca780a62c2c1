package com.talriza.chat.me.setting.common.bean;

import androidx.annotation.Keep;

/**
 * One entry of the helper menu list (read from JSON; no field is used yet).
 */
@Keep
public class HelperInfo {
}
