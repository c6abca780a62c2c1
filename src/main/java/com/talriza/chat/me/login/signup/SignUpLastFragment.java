/*
 * Builds the last sign-up form from arguments set by one of two factories: e-mail with its token,
 * or phone with its country and token. The e-mail case hides the name field. Submit checks the
 * plain password, then registers through the activity-scoped EmailLoginViewModel or
 * SignUpViewModel, so results reach whatever observes those models on the activity. This fragment
 * posts nothing itself and does not observe the outcome.
 */
package com.talriza.chat.me.login.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.widget.PhonePwdUI;
import com.talriza.chat.me.login.login.email.EmailLoginViewModel;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * Last step of sign-up: a name and password for a phone, a password for an e-mail; then the
 * account is registered with the token of the verified code.
 */
public class SignUpLastFragment extends Fragment {

    public static SignUpLastFragment newInstanceForEmail(String email, String token) {
        SignUpLastFragment fragment = new SignUpLastFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    public static SignUpLastFragment newInstanceForPhone(String phone, CountryInfo country, String token) {
        SignUpLastFragment fragment = new SignUpLastFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putSerializable("country", country);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_login_fragment_pwd, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        // Only one factory's keys are set, so the other factory's keys read as null.
        Bundle args = requireArguments();
        String email = args.getString("email");
        String phone = args.getString("phone");
        CountryInfo country = (CountryInfo) args.getSerializable("country");
        String token = args.getString("token");
        PhonePwdUI pwdUI = view.findViewById(R.id.pwd_ui);
        EditText nameEdit = view.findViewById(R.id.et_name);
        ((TextView) view.findViewById(R.id.tv_account)).setText(email != null ? email
                : (country == null ? "" : country.getDialCode() + " ") + phone);
        // The account line above shows the e-mail, or else the dial code, a space and the phone,
        // with no prefix when country is null. The choice of form here instead tests for an empty
        // e-mail.
        boolean byEmail = !TextUtils.isEmpty(email);
        nameEdit.setVisibility(byEmail ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The plain value is validated; the getPwd(true) value is what register receives as
            // the password.
            String pwd = pwdUI.getPwd(false);
            if (!PhonePwdUI.isValidPassword(pwd)) {
                pwdUI.setError(getString(R.string.me_sign_up_letters_and_numbers));
            } else if (byEmail) {
                // Both view models are fetched at tap time from the activity, so they are the ones
                // the hosting screen shares.
                new ViewModelProvider(requireActivity()).get(EmailLoginViewModel.class)
                        .register(email, pwdUI.getPwd(true), token);
            } else {
                new ViewModelProvider(requireActivity()).get(SignUpViewModel.class)
                        .register(nameEdit.getText().toString(), pwdUI.getPwd(true), token, country, phone);
            }
        });
    }
}
