package com.talriza.chat.module.base.util;

import android.text.TextUtils;

import com.lannetro.common.me.bean.HashTagInfo;
import com.talriza.chat.net.UseOkHttp;

import java.util.List;

public class Md5Util {

    /** The md5 of the tags' names (joined by ','), after the prefix; null for no tags. */
    public static String encode(List<HashTagInfo> tags, String prefix) {
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder(prefix == null ? "" : prefix);
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(tags.get(i).getName());
        }
        return TextUtils.isEmpty(text) ? null : UseOkHttp.getStringMD5(text.toString());
    }
}
