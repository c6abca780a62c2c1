/*
 * Connects the code form's widget to a VerificationViewModel taken from getInstance rather than
 * from a ViewModelProvider. On view creation it shows the account and hands launchType and params
 * to that view model. It then passes each codeState value it observes to the widget and sends a
 * non-empty typed code to verify.
 */
package com.talriza.chat.me.login.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.widget.VerificationCodeUI;

/**
 * Code form: sends the code on opening, shows the countdown and errors, and checks the typed code.
 */
public class VerificationCodeFragment extends Fragment {
    /**
     * Plain fields, not arguments, so only the instance made by newInstance carries them; without
     * params the account line and setParams are skipped.
     */
    int launchType;
    LoginParams params;

    public static VerificationCodeFragment newInstance(int launchType, LoginParams params) {
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        fragment.launchType = launchType;
        fragment.params = params;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_login_fragment_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        VerificationViewModel viewModel = VerificationViewModel.getInstance();
        VerificationCodeUI codeUI = view.findViewById(R.id.code_ui);
        codeUI.setViewModel(viewModel);
        if (params != null) {
            ((TextView) view.findViewById(R.id.tv_account)).setText(!TextUtils.isEmpty(params.email) ? params.email
                    : (params.country == null ? "" : params.country.getDialCode() + " ") + params.phone);
            viewModel.setParams(launchType, params);
        }
        viewModel.getCodeState().observe(getViewLifecycleOwner(), result -> {
            codeUI.updateState(result);
            codeUI.handleResult(result);
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String code = codeUI.getInputCode();
            // An empty code is ignored without any message.
            if (!TextUtils.isEmpty(code)) {
                viewModel.verify(code);
            }
        });
        // The form is reset only on first creation, not when the view is rebuilt from saved state.
        if (state == null) {
            codeUI.reset();
        }
    }
}
