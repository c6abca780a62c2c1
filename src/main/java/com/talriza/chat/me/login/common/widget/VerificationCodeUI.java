/*
 * Combines a code input field, a get-code button and an error line, and drives them from
 * VerificationResult objects supplied by the caller. A click on the button asks the
 * VerificationViewModel for a new code. updateState applies countdown results to the button, and
 * handleResult maps error codes to messages or clears the error. The view model comes from
 * VerificationViewModel.getInstance unless setViewModel replaces it; it is told when errors are
 * shown or cleared, and it receives each result that passes through onCodeRequested. Typing in the
 * field clears the error and is forwarded to an optional external TextWatcher.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.me.login.verification.VerificationViewModel;
import com.talriza.chat.me.login.verification.bean.VerificationResult;

public class VerificationCodeUI extends FrameLayout implements View.OnClickListener {
    private EditText inputView;
    private TextView getCodeButton;
    private View errorLayout;
    private TextView errorTips;
    private VerificationViewModel viewModel;

    private TextWatcher externalWatcher;
    /**
     * True while a countdown locks the button; setCodeBtnEnabled does nothing in that state.
     */
    private boolean isCounting;
    /**
     * When false, the error text is still stored and reported to the view model, but the error
     * line stays hidden.
     */
    private boolean canShowError = true;

    public VerificationCodeUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the button to its retry label and enabled state, then forwards the result to the
     * view model if one is set.
     */
    private void onCodeRequested(VerificationResult result) {
        getCodeButton.setText(R.string.get_code_regain);
        enableGetCodeButton(true);

        if (viewModel != null) {
            viewModel.onCodeResult(result);
        }
    }

    private void enableGetCodeButton(boolean enabled){
        getCodeButton.setEnabled(enabled);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.me_login_widget_phone_verification, this);
        inputView = findViewById(R.id.input_verification_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        errorLayout = findViewById(R.id.error_layout);
        errorTips = findViewById(R.id.error_tips);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(externalWatcher!=null){
                    externalWatcher.beforeTextChanged(s,start,count,after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(externalWatcher!=null){
                    externalWatcher.onTextChanged(s,start,before,count);
                }
                // Any edit hides the current error, so a message does not stay after the user
                // changes the code.
                clearError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(externalWatcher!=null){
                    externalWatcher.afterTextChanged(s);
                }
            }
        });
        getCodeButton.setOnClickListener(this);
        // Defaults to the shared instance; setViewModel may replace it later.
        viewModel = VerificationViewModel.getInstance();
    }

    private void focusInput() {
        inputView.requestFocus();
    }

    private void resetAndRequestCode() {
        // Requires a non-null viewModel.
        viewModel.requestCode();
        inputView.requestFocus();
        clearError();
    }

    private void showErrorRes(int resId) {
        if (viewModel != null) {
            viewModel.onErrorShown();
        }
        // The text is set before the canShowError check, so getCodeErrorTips can still return it
        // while the line is hidden.
        errorTips.setText(resId);
        if(!canShowError){
            return;
        }
        errorLayout.setVisibility(VISIBLE);
    }

    private void showErrorText(String error) {
        if (viewModel != null) {
            viewModel.onErrorShown();
        }
        errorTips.setText(error);
        if(!canShowError){
            return;
        }
        errorLayout.setVisibility(VISIBLE);
    }

    private void clearError() {
        errorTips.setText("");
        errorLayout.setVisibility(GONE);
        if (viewModel != null) {
            viewModel.onErrorCleared();
        }
    }

    private void handleErrorCode(VerificationResult result) {
        // Only the wrong-code case leaves the button as it is. Every other branch first calls
        // onCodeRequested to re-enable the button with the retry label. 210201 and 210200 show no
        // error.
        switch (result.errorCode) {
            case 210205: {//验证码错误
                showErrorRes(R.string.input_right_code);
                break;
            }
            case 210204: {//操作次数过多
                onCodeRequested(result);
                showErrorRes(R.string.option_max);
                break;
            }
            case 210203: {//操作太频率
                onCodeRequested(result);
                showErrorRes(R.string.operation_too_frequent);
                break;
            }
            case 210202: {//这个手机号或邮箱已经在使用中
                onCodeRequested(result);
                showErrorRes(R.string.me_bind_phone_exist);
                break;
            }
            case 210201:{
                onCodeRequested(result);
                break;
            }
            case 210200:{
                onCodeRequested(result);
                break;
            }
            case 210099: {
                onCodeRequested(result);
                showErrorRes(R.string.something_wrong);
                break;
            }
            default: {
                onCodeRequested(result);
                // Prefers the server's message; an empty or null message falls back to the generic
                // unknown-error text.
                if (!TextUtils.isEmpty(result.message)) {
                    showErrorText(result.message);
                } else {
                    showErrorRes(R.string.unknown_error);
                }
                break;
            }
        }
    }

    private void updateCountdown(VerificationResult result) {
        // A positive countdown locks the button and shows the remaining seconds. At zero or below,
        // countdownState picks the label.
        if (result.countdown <= 0) {
            int state = result.countdownState;
            // State -1 shows the initial get-code label but keeps the button disabled and marked
            // as counting, so setCodeBtnEnabled cannot re-enable it.
            if (state == -1) {
                getCodeButton.setText(R.string.get_code);
                isCounting=true;
                enableGetCodeButton(false);
                return;
            }
            if (state == 0) {
                //重置
                resetGetCodeButton();
            } else if (state <= 1) {
                // Reached for state 1 and for any state below -1.
                onCodeRequested(result);
            } else {
                //重新获取
                getCodeButton.setText(R.string.get_code_regain);
            }
            // Every state other than -1 ends here unlocked and enabled.
            isCounting = false;
            enableGetCodeButton(true);
        }else{
            isCounting = true;
            enableGetCodeButton(false);
            getCodeButton.setText(getResources().getString(R.string.get_code_regain_s, result.countdown));
        }
    }

    public void setTextWatcher(TextWatcher watcher){
        this.externalWatcher = watcher;
    }

    public void updateState(VerificationResult result) {
        updateCountdown(result);
    }

    public String getCodeErrorTips() {
        // Returns the stored text when errors are hidden, even if none is showing, or when the
        // error line is visible; otherwise it returns an empty string.
        if(!canShowError||errorLayout.getVisibility()==VISIBLE){
            return errorTips.getText().toString();
        }
        return "";
    }

    public EditText getEditView() {
        return inputView;
    }

    public String getInputCode() {
        if (inputView == null) {
            return null;
        }
        return inputView.getText().toString();
    }

    public void reset() {
        resetAndRequestCode();
    }

    public void focusInputDelayed() {
        if (inputView == null) {
            return;
        }
        // Runs the focus request on a later turn of the view's message queue rather than
        // immediately.
        inputView.post(() -> {
            focusInput();
        });
    }

    public void resetGetCodeButton(){
        if(getCodeButton!=null){
            getCodeButton.setText(R.string.get_code_init);
            enableGetCodeButton(true);
        }
    }

    public void clearInput() {
        inputView.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A new code is requested only when a view model is present, and each such click reports a
        // stats event.
        if (id == R.id.btn_get_code) {
            if (viewModel != null) {
                resetAndRequestCode();
                StatsReporter.reportEvent(100093);
            }
        }
    }

    public void handleResult(VerificationResult result) {
        // Status -1 marks a failure; a null result or any other status clears the error line.
        if (result != null && result.status == -1) {
            handleErrorCode(result);
        } else {
            clearError();
        }
    }

    public void setCanShowError(boolean canShowError) {
        this.canShowError = canShowError;
    }

    public void setCodeBtnEnabled(boolean enabled){
        // Ignored while a countdown holds the button, so callers cannot unlock it early.
        if(!isCounting){
            getCodeButton.setEnabled(enabled);
        }
    }

    public void setInput(String code){
        inputView.setText(code);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener){
        if(inputView!=null){
            inputView.setOnFocusChangeListener(listener);
        }
    }

    public void setViewModel(VerificationViewModel viewModel){
        this.viewModel = viewModel;
    }
}
