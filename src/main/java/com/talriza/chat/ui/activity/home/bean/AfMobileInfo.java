/*
 * Collects device details as plain strings (brand, model, CPU type, count and speed, RAM, ROM, app
 * version, OS, main board and screen resolution) and serializes them to JSON through JsonUtils.
 */
package com.talriza.chat.ui.activity.home.bean;

import androidx.annotation.Keep;

import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

@Keep
public class AfMobileInfo implements Serializable {

    public String brand_name;//brand_name
    public String model_name;//model_name
    public String cpu_type;//cpu_type
    public String cpu_num;//cpu_num
    public String cpu_speed;//cpu_speed
    public String ram;//ram
    public String rom;//rom
    public String app_version;//app_version
    public String os;//os
    public String main_board;//main_board
    public String resolution;// resolution

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
