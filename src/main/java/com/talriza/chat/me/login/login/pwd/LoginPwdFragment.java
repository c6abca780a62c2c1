/*
 * Shows the account being logged into above a password field and hands the password to the
 * activity-scoped LoginPwdViewModel on submit. The view model supplies the account, the error text
 * and a prefilled password. The name field of the shared layout is hidden, and the forgot-password
 * link is shown and passed to the view model.
 */
package com.talriza.chat.me.login.login.pwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.me.login.common.widget.PhonePwdUI;

/**
 * Password form of the login: the account, its password and "forgot password".
 */
public class LoginPwdFragment extends Fragment {

    public static LoginPwdFragment newInstance() {
        return new LoginPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_login_fragment_pwd, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        LoginPwdViewModel viewModel = new ViewModelProvider(requireActivity()).get(LoginPwdViewModel.class);
        PhonePwdUI pwdUI = view.findViewById(R.id.pwd_ui);
        LoginInfo info = viewModel.getLoginInfo();
        TextView account = view.findViewById(R.id.tv_account);
        // An e-mail wins; otherwise the dial code and a space precede the number, so dial code +44
        // and phone 7700900123 show as "+44 7700900123", and with no country only the number is
        // shown. With no LoginInfo the label keeps its layout text.
        if (info != null) {
            account.setText(TextUtils.isEmpty(info.email)
                    ? (info.country == null ? "" : info.country.getDialCode() + " ") + info.phone : info.email);
        }
        view.findViewById(R.id.et_name).setVisibility(View.GONE);
        View forget = view.findViewById(R.id.tv_forget_pwd);
        forget.setVisibility(View.VISIBLE);
        forget.setOnClickListener(v -> viewModel.forgetPassword());
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), pwdUI::setError);
        viewModel.getPassword().observe(getViewLifecycleOwner(), pwdUI::setPwd);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Emptiness is tested on getPwd(false) while login receives getPwd(true); an empty
            // field does nothing.
            if (!TextUtils.isEmpty(pwdUI.getPwd(false))) {
                viewModel.login(pwdUI.getPwd(true));
            }
        });
    }
}
