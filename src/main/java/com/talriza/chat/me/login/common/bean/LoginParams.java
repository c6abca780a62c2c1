package com.talriza.chat.me.login.common.bean;

import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * The account being checked, verified or registered, and the state of that step
 * (status -1 failed, 1 running, 2 done).
 */
public class LoginParams {
    public CountryInfo country;
    public String phone;
    public String countryCode;
    public String email;
    public String smsToken;
    public String verifyCode;
    public int code;
    public int status;
    public String extraInfo;
    public PhoneCheckBean phoneCheck;

    public LoginParams(CountryInfo country, String phone, String smsToken) {
        this.country = country;
        this.phone = phone;
        this.smsToken = smsToken;
        this.countryCode = country == null ? null : country.getCountryCode();
    }
}
