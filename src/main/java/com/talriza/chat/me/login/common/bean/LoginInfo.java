/*
 * Serializable holder of one login's account (country and number, or e-mail) with its SMS token
 * and verification code.
 */
package com.talriza.chat.me.login.common.bean;

import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public String countryCode;
    public String phone;
    public CountryInfo country;
    public String email;
    public String smsToken;
    public String verifyCode;
}
