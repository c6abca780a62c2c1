/*
 * Phone number row with a country picker. Clicks on the country name, code or arrow are throttled
 * and forwarded to the CountrySelectListener as onChooseCountry. Every edit of the number goes to
 * the optional textWatcher and then to the listener's onPhoneInput. setCountry fills the country
 * labels, and getCountry rebuilds a CountryInfo from what those labels show.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.selectcountry.CountrySelectListener;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

public class SelectCountryUI extends LinearLayout implements View.OnClickListener {
    private CountrySelectListener countryListener;
    private TextView phoneCountry;
    private TextView phoneCountryCode;
    private TextView chooseCountryTip;
    private EditText phoneEdit;

    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    private TextWatcher textWatcher;

    public SelectCountryUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_phone_country, this);
        phoneCountry = (TextView) findViewById(R.id.phone_country);
        phoneCountryCode = (TextView) findViewById(R.id.phone_country_code);
        chooseCountryTip = (TextView) findViewById(R.id.tv_choose_country);
        findViewById(R.id.arrow_down).setOnClickListener(this);
        View countryLayout = findViewById(R.id.country_layout);
        phoneEdit = (EditText) findViewById(R.id.input_edit);

        countryLayout.setOnClickListener(this);
        phoneCountryCode.setOnClickListener(this);
        phoneCountryCode.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
                // Also fires for changes made in code, such as clearPhone, setPhone and
                // updatePhone.
                if (countryListener != null) {
                    countryListener.onPhoneInput(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    private void focusPhone() {
        phoneEdit.requestFocus();
    }

    public void clearPhone() {
        phoneEdit.setText("");
    }

    private void focusPhoneEdit() {
        if (phoneEdit != null) {
            phoneEdit.requestFocus();
        }
    }

    /**
     * Rebuilt from the displayed labels with only code and name set. Returns null when either
     * label is empty or the name equals the invalid_country_code text.
     */
    public CountryInfo getCountry() {
        if (phoneCountryCode == null || phoneCountry == null) {
            return null;
        }
        String countryCode = phoneCountryCode.getText().toString();
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        String country = phoneCountry.getText().toString();
        if (TextUtils.isEmpty(country) || TextUtils.equals(country, getResources().getString(R.string.invalid_country_code))) {
            return null;
        }

        CountryInfo countryInfo = new CountryInfo();
        countryInfo.setCode(countryCode);
        countryInfo.setName(country);

        return countryInfo;
    }

    public String getPhone() {
        if (phoneEdit == null) {
            return null;
        }
        return phoneEdit.getText().toString();
    }

    public void requestPhoneFocus() {
        if (phoneEdit != null) {
            phoneEdit.post(() -> focusPhone());
        }
    }

    public void resetPhone() {
        clearPhone();
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks within 2000 ms of the last accepted one are dropped. With clicks at 0, 1500 and
        // 2100 ms, the second is ignored and the third goes through. The time is recorded for any
        // clicked view before its id is checked.
        if (currentTimeMillis - lastClickTime > 2000L) {
            lastClickTime = currentTimeMillis;
            switch (v.getId()) {
                case R.id.country_layout:
                case R.id.arrow_down:
                case R.id.phone_country_code:
                    if (countryListener != null) {
                        countryListener.onChooseCountry();
                    }
                    break;
            }
        }
    }

    public void setCountry(CountryInfo country) {
        if (country != null) {
            String countryName = country.getName();
            String countryCode = country.getCode();
            // Partial info leaves the previous labels unchanged. Complete info also hides the
            // choose-country tip and moves focus to the phone field.
            if (!TextUtils.isEmpty(countryName)
                    && !TextUtils.isEmpty(countryCode)) {
                phoneCountry.setText(countryName);
                phoneCountryCode.setText(countryCode);
                chooseCountryTip.setVisibility(GONE);
                focusPhoneEdit();
            }
        }
    }

    public void setPhone(String formatedNumber) {
        if (phoneEdit != null && formatedNumber != null) {
            phoneEdit.setText(formatedNumber);
            // Moves the caret to the end of the new number.
            phoneEdit.setSelection(formatedNumber.length());
        }
    }

    /**
     * Stores the listener that receives country-choice clicks and phone input; null stops both
     * callbacks.
     */
    public void setViewModel(CountrySelectListener countryListener) {
        this.countryListener = countryListener;
    }

    public void updatePhone(String maxPhone) {
        // Skips setText when the text is already equal, so an identical value fires no further
        // onTextChanged or onPhoneInput.
        if (phoneEdit != null && !TextUtils.equals(maxPhone, phoneEdit.getText().toString())) {
            setPhone(maxPhone);
        }
    }
}
