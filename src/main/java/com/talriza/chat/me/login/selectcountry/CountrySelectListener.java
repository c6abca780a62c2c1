/*
 * Holds the form's country and phone as LiveData that several observers share; the setters differ
 * in what they ignore.
 */
package com.talriza.chat.me.login.selectcountry;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * The country and phone typed into a SelectCountryUI, shared by the screen and its form.
 * Choosing a country asks the screen (getSelectCountryEvent) to open the picker.
 */
public class CountrySelectListener extends ViewModel {
    private final MutableLiveData<ApiResult<Object>> selectCountryEvent = new MutableLiveData<>();
    private final MutableLiveData<CountryInfo> country = new MutableLiveData<>();
    private final MutableLiveData<String> phone = new MutableLiveData<>();

    public LiveData<ApiResult<Object>> getSelectCountryEvent() {
        return selectCountryEvent;
    }

    public LiveData<CountryInfo> getCountry() {
        return country;
    }

    public LiveData<String> getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        phone.setValue(value);
    }

    public void setCountry(CountryInfo value) {
        // A null choice is ignored, so the previous country stays.
        if (value != null) {
            country.setValue(value);
        }
    }

    public void resetInput() {
        // Clears to an empty string, not null.
        phone.setValue("");
    }

    public void onPhoneInput(String value) {
        // An unchanged or null value is dropped, so input that echoes the stored phone does not
        // notify observers again.
        if (value != null && !value.equals(phone.getValue())) {
            phone.setValue(value);
        }
    }

    public void onChooseCountry() {
        // A new wrapper is made on each tap, so every tap reaches observers as its own event.
        selectCountryEvent.setValue(new ApiResult<>(Boolean.TRUE));
    }
}
