package com.talriza.chat.me.login.selectcountry.bean;

import com.galviza.login.country.bean.DefaultSearch;
import com.galviza.login.country.bean.SearchFilter;

import java.io.Serializable;

/**
 * A country of the picker: its name, ISO letters and dial code (digits only, no "+").
 * The dial code is also the "pcc" that the login calls send.
 */
public class CountryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final SearchFilter SEARCH = new DefaultSearch();

    private String name;
    private String code;
    private String iso;

    public CountryInfo() {
    }

    public CountryInfo(String name, String code, String iso) {
        this.name = name;
        this.code = code;
        this.iso = iso;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code == null ? null : code.replace("+", "").trim();
    }

    public String getIso() {
        return iso;
    }

    public String getCountryCode() {
        return code;
    }

    public String getDialCode() {
        return "+" + code;
    }

    /** The index letter of the side bar that this country sits under. */
    public String getIndexLetter() {
        return String.valueOf(SEARCH.getAlpha(name));
    }
}
