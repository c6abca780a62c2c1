/*
 * Email input field that checks its text off the main thread once typing pauses, and shows an
 * inline format error. Each text change stores the text in pendingEmail and reschedules an
 * EMAIL_CHECK message on the email_check HandlerThread. checkEmail then validates the text, caches
 * it with its verdict in lastEmail and lastValid, and posts SHOW_ERROR to uiHandler on the main
 * looper. isEmailValid reuses that cache when it matches the current text. The thread is started
 * on creation and on attach, and stopped on detach.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.common.config.FeatureSwitch;

import java.util.regex.Pattern;

public class EmailUI extends FrameLayout implements Handler.Callback {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,6}$");
    private final static int EMAIL_CHECK = 11;
    private final static int SHOW_ERROR = 12;
    private EditText etEmail;
    private View errorLayout;
    private TextView errorTips;
    private HandlerThread checkThread;
    private Handler checkHandler;
    private String lastEmail;
    private boolean lastValid;
    private TextWatcher textWatcher;
    /**
     * Written on the main thread and read on the check thread; volatile makes the latest text
     * visible to checkEmail.
     */
    private volatile String pendingEmail;

    /**
     * Runs on the main looper. arg1 carries a string resource id to show, or 0 to hide the error.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (SHOW_ERROR == msg.what && errorLayout != null) {
                if (msg.arg1 > 0) {
                    if (errorLayout.getVisibility() != VISIBLE) {
                        errorLayout.setVisibility(VISIBLE);
                    }
                    errorTips.setText(msg.arg1);
                } else {
                    errorLayout.setVisibility(GONE);
                }
            }
        }
    };

    public EmailUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void checkEmail() {
        String text = pendingEmail;
        // Empty text hides the error without touching the cache, so lastEmail keeps the previous
        // non-empty text.
        if (text == null || text.isEmpty()) {
            hideError();
        } else {
            // Text longer than 80 characters is rejected without running the regex.
            if (text.length() > 80) {
                // lastEmail and lastValid are updated together under this lock, so isEmailValid on
                // the main thread never sees one text paired with another text's verdict.
                synchronized (this) {
                    lastEmail = text;
                    lastValid = false;
                }
                showError(R.string.error_email_format);
            } else {
                boolean matches = EMAIL_PATTERN.matcher(text).matches();
                synchronized (this) {
                    lastEmail = text;
                    lastValid = matches;
                }
                if (!matches) {
                    showError(R.string.error_email_format);
                } else {
                    hideError();
                }
            }
        }
    }

    private void hideError() {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_ERROR, 0, 0));
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.me_login_widget_email_input, this);
        etEmail = (EditText) findViewById(R.id.email_et);
        errorLayout = findViewById(R.id.error_layout);
        errorTips = (TextView) findViewById(R.id.error_tips);

        startCheckThread();
        etEmail.addTextChangedListener(new TextWatcher() {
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

                scheduleCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    private void focusEditText() {
        etEmail.requestFocus();
    }

    private void scheduleCheck() {
        // After detach checkHandler is null, so neither pendingEmail nor a check is updated until
        // the view is attached again.
        if (checkHandler != null) {
            pendingEmail = etEmail.getText().toString();
            // Removing the queued check before sending a new one turns a burst of typing into a
            // single check. It runs 400 ms after the last change, or 1000 ms in test mode.
            checkHandler.removeMessages(EMAIL_CHECK);
            checkHandler.sendEmptyMessageDelayed(EMAIL_CHECK, FeatureSwitch.isTestMode() ? 1000L : 400L);
        }
    }

    private void showError(int tips) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_ERROR, tips, 0));
        }
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public String getEmail() {
        return etEmail.getText().toString();
    }

    public String getErrorTip() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            return errorTips.getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (EMAIL_CHECK == msg.what) {
            checkEmail();
        }
        return true;
    }

    /**
     * When the cache holds exactly the current text, its verdict is used. Otherwise the result is
     * computed here, for example after the field is cleared and lastEmail still holds the old
     * text. Test mode then gives false, and outside test mode the regex alone decides.
     */
    public boolean isEmailValid() {
        String email = etEmail.getText().toString();
        synchronized (this) {
            if (!TextUtils.isEmpty(lastEmail) && TextUtils.equals(lastEmail, email)) {
                return lastValid;
            }
        }
        if (FeatureSwitch.isTestMode()) {
            return false;
        }
        return EMAIL_PATTERN.matcher(email).matches();
    }

    public void postFocus() {
        if (etEmail != null) {
            // Deferred with post, so the focus request runs later on the main thread rather than
            // inside the caller.
            etEmail.post(() -> focusEditText());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the thread after a detach has nulled checkHandler. On the first attach the
        // thread from initView already exists, so nothing happens.
        startCheckThread();
    }

    private void startCheckThread() {
        if (checkHandler == null) {
            checkThread = new HandlerThread("email_check");
            checkThread.start();
            checkHandler = new Handler(checkThread.getLooper(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting the looper drops any pending checks. uiHandler is kept but emptied, so a
        // SHOW_ERROR posted earlier is not applied after detach.
        if (checkThread != null) {
            checkThread.quit();
            checkThread = null;
        }
        if (checkHandler != null) {
            checkHandler.removeMessages(EMAIL_CHECK);
            checkHandler.removeCallbacksAndMessages(null);
            checkHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(SHOW_ERROR);
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setInputEmail(String email) {
        // setText fires the inner watcher, so this also schedules a check and forwards the change
        // to textWatcher.
        etEmail.setText(email == null ? "" : email);
    }
}
