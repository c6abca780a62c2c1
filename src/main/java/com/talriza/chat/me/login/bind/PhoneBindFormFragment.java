/*
 * Asks for a password to finish binding a phone or e-mail. It reads the account, token, country
 * and launch type from its arguments and shows the account. On submit it checks the password with
 * PhonePwdUI before calling BindViewModel.bind. The view model comes from the activity's
 * ViewModelProvider, so the activity and its other fragments observe the same bind result.
 */
package com.talriza.chat.me.login.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.widget.PhonePwdUI;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

/**
 * Password of the phone or e-mail being bound to the signed-in account.
 */
public class PhoneBindFormFragment extends Fragment {

    public static PhoneBindFormFragment newInstance(String phone, String token, CountryInfo country, String email, int launchType) {
        PhoneBindFormFragment fragment = new PhoneBindFormFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("token", token);
        // CountryInfo goes in as a Serializable and is cast back in onViewCreated, so it must stay
        // Serializable.
        args.putSerializable("country", country);
        args.putString("email", email);
        args.putInt("type", launchType);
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
        Bundle args = requireArguments();
        String email = args.getString("email");
        CountryInfo country = (CountryInfo) args.getSerializable("country");
        BindViewModel viewModel = new ViewModelProvider(requireActivity()).get(BindViewModel.class);
        PhonePwdUI pwdUI = view.findViewById(R.id.pwd_ui);
        // Hides the shared layout's name field. The account line then shows the e-mail if one was
        // given, otherwise the dial code and the phone; for example, dial code 44 and phone 7700
        // give "44 7700", and with no country only the phone shows.
        view.findViewById(R.id.et_name).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_account)).setText(email != null ? email
                : (country == null ? "" : country.getDialCode() + " ") + args.getString("phone"));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The check uses getPwd(false), while bind receives getPwd(true), the value
            // BindViewModel takes as md5Password.
            String pwd = pwdUI.getPwd(false);
            // Invalid input shows the letters-and-numbers hint and sends nothing.
            if (!PhonePwdUI.isValidPassword(pwd)) {
                pwdUI.setError(getString(R.string.me_sign_up_letters_and_numbers));
            } else {
                viewModel.bind(args.getInt("type"), args.getString("token"), email, pwdUI.getPwd(true));
            }
        });
    }
}
