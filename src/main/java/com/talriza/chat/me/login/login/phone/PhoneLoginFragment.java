/*
 * Shows the country picker and phone field and, on submit, asks the activity-scoped
 * SignUpViewModel to check the number. Country and phone live in an activity-scoped
 * CountrySelectListener that the picker widget also uses. On first show with no country chosen,
 * the country comes from the locale or from the last phone login, and a clear event from
 * SignUpViewModel empties the phone field.
 */
package com.talriza.chat.me.login.login.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.login.common.widget.SelectCountryUI;
import com.talriza.chat.me.login.selectcountry.CountryRepository;
import com.talriza.chat.me.login.selectcountry.CountrySelectListener;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.me.login.signup.SignUpViewModel;

/**
 * Phone form of the "log in" screen: the country and number, checked on "next".
 */
public class PhoneLoginFragment extends Fragment {
    protected SelectCountryUI countryUI;
    protected CountrySelectListener countryViewModel;
    protected SignUpViewModel signUpViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_login_fragment_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        // Built with NewInstanceFactory, so CountrySelectListener needs a public no-argument
        // constructor; scoping it to the activity keeps the choice across fragments.
        countryViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(CountrySelectListener.class);
        // Default factory and activity scope, so the check started here is seen by whoever
        // observes SignUpViewModel in the same activity.
        signUpViewModel = new ViewModelProvider(requireActivity()).get(SignUpViewModel.class);
        countryUI = view.findViewById(R.id.select_country);
        countryUI.setViewModel(countryViewModel);
        // Only filled when nothing has been chosen yet, so a country picked earlier in the
        // activity survives the view being recreated.
        if (countryViewModel.getCountry().getValue() == null) {
            // The last phone that logged in (filled in by the screen) comes with its own country.
            CountryInfo country = CountryRepository.findByLocale(requireContext());
            String lastCode = AccountManager.getInstance().getString("login_last_phone_cc", "");
            // The saved code is used only when it is non-empty and either no locale country was
            // found or the locale country's code differs; with an empty saved code the locale
            // country is kept, even when it is null.
            if (!TextUtils.isEmpty(lastCode) && (country == null || !lastCode.equals(country.getCode()))) {
                country = CountryRepository.findByCode(requireContext(), lastCode);
            }
            countryViewModel.setCountry(country);
        }
        countryViewModel.getCountry().observe(getViewLifecycleOwner(), countryUI::setCountry);
        countryViewModel.getPhone().observe(getViewLifecycleOwner(), countryUI::updatePhone);
        // The event's value is ignored; any emission empties the phone field.
        signUpViewModel.getClearEvent().observe(getViewLifecycleOwner(), clear -> countryUI.resetPhone());
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> onSubmit());
    }

    private void onSubmit() {
        CountryInfo country = countryUI.getCountry();
        String phone = countryUI.getPhone();
        if (country == null) {
            // With no country, submit opens the chooser instead of checking; with an empty phone
            // it does nothing.
            countryViewModel.onChooseCountry();
        } else if (!TextUtils.isEmpty(phone)) {
            signUpViewModel.checkPhone(country, phone);
        }
    }
}
