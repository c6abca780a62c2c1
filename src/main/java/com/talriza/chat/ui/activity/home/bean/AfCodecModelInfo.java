/*
 * Carries a device name with integer decode and encode values, and converts it to and from JSON
 * through the shared JsonUtils helper.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

@Keep
public class AfCodecModelInfo implements Serializable {
	public String device_name;// device name
	public int decode;// decode
	public int encode;// encode

	public String toJsonString() {
		return JsonUtils.toJson(this);
	}

	/**
	 * Returns null for a null or empty string rather than calling the parser.
	 */
	public static AfCodecModelInfo parseFromJson(String json) {
		if (!TextUtils.isEmpty(json))
			return JsonUtils.fromJson(json, AfCodecModelInfo.class);
		return null;
	}
}
