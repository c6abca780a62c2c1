package com.lannetro.downloadstatus.simple.bean.ins;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * An Instagram user as the API gives it (snake_case keys).
 */
@Keep
public class UserModel implements Serializable {
    private Long pk;
    private String username;
    private String full_name;
    private String profile_pic_url;

    public Long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }
}
