/*
 * Shows the new-password form for the account passed in as a serialized LoginInfo, reusing the
 * password layout with its name field hidden. The ResetPwdViewModel comes from the activity, so
 * its errorMessage reaches this form's password widget and its result reaches whatever observes it
 * on the activity. Submit checks the plain password and only then hands the account and the
 * getPwd(true) value to reset.
 */
package com.talriza.chat.me.login.resetpwd;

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
 * New password of an account whose code was verified.
 */
public class ResetPwdFragment extends Fragment {

    public static ResetPwdFragment newInstance(LoginInfo info) {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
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
        LoginInfo info = (LoginInfo) requireArguments().getSerializable("info");
        ResetPwdViewModel viewModel = new ViewModelProvider(requireActivity()).get(ResetPwdViewModel.class);
        PhonePwdUI pwdUI = view.findViewById(R.id.pwd_ui);
        // The name field belongs to the shared layout and is not part of a reset. The account line
        // below shows the e-mail when it is non-empty, else the phone, and is blank without info.
        view.findViewById(R.id.et_name).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_account)).setText(info == null ? ""
                : TextUtils.isEmpty(info.email) ? info.phone : info.email);
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), pwdUI::setError);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String pwd = pwdUI.getPwd(false);
            if (!PhonePwdUI.isValidPassword(pwd)) {
                pwdUI.setError(getString(R.string.me_sign_up_letters_and_numbers));
            } else if (info != null) {
                viewModel.reset(info, pwdUI.getPwd(true));
            }
        });
    }
}
