package com.talriza.chat.me.login.signup;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriza.chat.me.login.login.phone.PhoneLoginFragment;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * Phone form of sign-up and phone bind: the same form as the phone login, started with the
 * country and number that the screen was given.
 */
public class SignUpFragment extends PhoneLoginFragment {

    public static SignUpFragment newInstance(int type, CountryInfo country, String phone) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("country", country);
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        Bundle args = getArguments();
        if (state == null && args != null) {
            countryViewModel.setCountry((CountryInfo) args.getSerializable("country"));
            if (args.getString("phone") != null) {
                countryViewModel.setPhone(args.getString("phone"));
            }
        }
    }
}
