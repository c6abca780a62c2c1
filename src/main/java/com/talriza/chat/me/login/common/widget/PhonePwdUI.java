/*
 * Password input widget that validates each change, shows an inline error, and switches between
 * masked and plain display. The inner watcher runs validateInput, which may rewrite the text,
 * before it forwards every callback to the optional external textWatcher. The static
 * isValidPassword and isStrongPassword apply submission rules apart from these live checks. getPwd
 * returns the text either as typed or passed through UseOkHttp.getStringMD5.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.net.UseOkHttp;

import java.util.regex.Pattern;

public class PhonePwdUI extends FrameLayout implements View.OnClickListener {
    /**
     * Matches any run of letters and digits, including the empty string, so clearing the field
     * hides the error.
     */
    private static final Pattern CHARS_PATTERN = Pattern.compile("^[0-9a-zA-Z]*$");
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[0-9a-zA-Z]{6,18}$");
    /**
     * Letters and digits only, 6 to 18 characters, and neither all digits nor all letters.
     * "abc123" passes; "123456" and "abcdef" fail.
     */
    private static final Pattern STRONG_PASSWORD_PATTERN = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
    private EditText pwdEditText;
    private TextWatcher textWatcher;
    private ImageView hideShowIcon;
    private View topLayout;
    private View errorLayout;
    private TextView errorTips;

    public PhonePwdUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.me_login_widget_phone_pwd, this);
        topLayout = findViewById(R.id.top_layout);
        pwdEditText = (EditText) findViewById(R.id.pwd_et);
        hideShowIcon = (ImageView) findViewById(R.id.hide_show_pwd);
        errorLayout = findViewById(R.id.error_layout);
        errorTips = (TextView) findViewById(R.id.error_tips);
        View hideShowLayout = findViewById(R.id.hide_show_layout);
        hideShowLayout.setOnClickListener(this);
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs before the external watcher, so the error state is already set
                // when the watcher sees the change.
                validateInput(s.toString());
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void hideError() {
        errorTips.setText("");
        errorLayout.setVisibility(GONE);
    }

    public EditText getEditView() {
        return pwdEditText;
    }

    public String getPwd(boolean encrypt) {
        if (pwdEditText == null) {
            return null;
        }
        // With encrypt false the raw text is returned. The result is null only when the field view
        // was never found.
        if (encrypt) {
            String text = UseOkHttp.getStringMD5(pwdEditText.getText().toString());
            return text;
        }
        return pwdEditText.getText().toString();
    }

    public boolean isErrorShown() {
        return errorLayout.getVisibility() == VISIBLE;
    }

    public void requestPwdFocus() {
        if (pwdEditText != null) {
            pwdEditText.post(() -> focusPwdInput());
        }
    }

    private void validateInput(String input) {
        if (input == null) {
            return;
        }
        // Disallowed characters only trigger the error; they stay in the field, and the length
        // limit is not checked.
        if (!CHARS_PATTERN.matcher(input).matches()) {
            showError(R.string.me_sign_up_letters_and_numbers);
        } else {
            // For 20 pasted characters, setText keeps the first 18. That re-enters onTextChanged
            // and hides the error for the shortened text. After setText returns, the length error
            // is shown and the caret moves to the end. The external watcher sees the shortened
            // text before the original change.
            if (input.length() > 18) {
                pwdEditText.setText(input.substring(0, 18));
                pwdEditText.setSelection(18);
                showError(R.string.me_login_pls_enter_length);
            } else {
                hideError();
            }
        }
    }

    /**
     * Unlike isStrongPassword, this accepts passwords that are all digits or all letters. null
     * returns false.
     */
    public static boolean isValidPassword(String pwd) {
        if (pwd == null) {
            return false;
        }
        return PASSWORD_PATTERN.matcher(pwd).matches();
    }

    public static boolean isStrongPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        } else {
            return STRONG_PASSWORD_PATTERN.matcher(pwd).matches();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hide_show_layout) {
            toggleVisibility();
        }
    }

    public void hidePassword() {
        // Switches to HideReturnsTransformationMethod, which displays the characters, and sets the
        // show_pwd icon. It does nothing if that mode is already active.
        if (pwdEditText.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hideShowIcon.setImageResource(R.mipmap.show_pwd);
        }
    }

    private void toggleVisibility() {
        // Compared by identity, which works because both transformation methods are shared
        // instances from getInstance.
        if (pwdEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hideShowIcon.setImageResource(R.mipmap.hide_pwd);
        } else {
            pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hideShowIcon.setImageResource(R.mipmap.show_pwd);
        }
        // Puts the caret back at the end of the text after the display mode changes.
        pwdEditText.setSelection(pwdEditText.getText().length());
    }

    private void focusPwdInput() {
        pwdEditText.requestFocus();
    }

    private void showError(int msg) {
        errorLayout.setVisibility(VISIBLE);
        errorTips.setText(msg);
    }

    /**
     * Null or empty hides the error layout and clears the tip text.
     */
    public void setError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            errorLayout.setVisibility(VISIBLE);
        } else {
            errorLayout.setVisibility(GONE);
        }
        errorTips.setText(msg == null ? "" : msg);
    }

    public void setHint(String pwd_hint_text) {
        if (pwd_hint_text == null) {
            pwdEditText.setHint("");
        } else {
            pwdEditText.setHint(pwd_hint_text);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (pwdEditText != null) {
            pwdEditText.setOnFocusChangeListener(l);
        }
    }

    public void setPwd(String pwd) {
        if (pwd != null && pwdEditText != null) {
            pwdEditText.setText(pwd);
        }
    }
}
