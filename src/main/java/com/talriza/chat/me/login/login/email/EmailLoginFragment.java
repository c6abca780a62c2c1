/*
 * Shows the e-mail form and, on submit, asks the activity-scoped EmailLoginViewModel to check the
 * typed address, but only when the form reports it valid. The view model's email LiveData pushes
 * its value into the form; the check's results are not observed here but are left on that shared
 * view model.
 */
package com.talriza.chat.me.login.login.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.widget.EmailUI;

/**
 * E-mail form of the "log in" and e-mail sign-up screens: the address, checked on "next".
 */
public class EmailLoginFragment extends Fragment {
    private EmailUI emailUI;
    private EmailLoginViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_login_fragment_email, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        // Scoped to the activity, so this form shares one view model, and its check and error
        // results, with the host screen and sibling fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(EmailLoginViewModel.class);
        emailUI = view.findViewById(R.id.email_ui);
        viewModel.getEmail().observe(getViewLifecycleOwner(), emailUI::setInputEmail);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (emailUI.isEmailValid()) {
                viewModel.checkEmail(emailUI.getEmail());
            }
        });
    }
}
