/*
 * Hosts the password reset screen: it takes a LoginInfo from the "KEY_EMAIL" extra, shows a
 * ResetPwdFragment built from it and follows ResetPwdViewModel through LiveData observers. A reset
 * result with code 0 shows a success toast and finishes with RESULT_OK, while other codes become
 * an error message on the view model. An OK result for request code 13 that carries a back level
 * below 1 is forwarded to the caller, tagged as an email login.
 */
package com.talriza.chat.me.login.resetpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.me.login.resetpwd.bean.PwdResetBean;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;

import java.io.Serializable;

public class ResetPwdActivity extends BaseActivity {

    private ResetPwdViewModel viewModel;
    private LoginInfo loginInfo;
    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Shows the fragment if it is already attached; otherwise adds it to the content layout with
     * the tag in string form, so tag 0 becomes "0". commitAllowingStateLoss lets the commit go
     * through even after state has been saved, at the cost that this change may be lost on
     * restore.
     */
    private void replaceFragment(Fragment fragment, int tag){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(fragment.isAdded()){
            transaction.show(fragment);
            fragment.setUserVisibleHint(true);
        }
        else{
            transaction
                    .add(R.id.activity_settings_content_layout,fragment,""+tag);

        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Leaves loginInfo unchanged when the extra is missing or is not a LoginInfo.
     */
    private void readLoginInfo(Intent intent) {
        if (intent == null) return;
        Serializable info = intent.getSerializableExtra("KEY_EMAIL");
        if (info instanceof LoginInfo) {
            this.loginInfo = (LoginInfo) info;
        }
    }


    public static void start(Activity activity, LoginInfo info, int requestCode) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra("KEY_EMAIL", info);
        activity.startActivityForResult(intent, requestCode);
    }

    private void handleResetResult(PwdResetBean pwdResetBean) {
        // A null result is ignored, so neither the success path nor an error is shown.
        if (pwdResetBean == null) return;
        if (pwdResetBean.getCode() == 0) {
            showToast(R.string.me_reset_pwd_success);
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        } else {
            int code = pwdResetBean.getCode();
            String errMsg = pwdResetBean.getMsg();
            // The email serves as the account detail for the error text; an empty string is used
            // when loginInfo was never set.
            String accountExt = loginInfo != null ? loginInfo.email : "";
            errMsg = getErrorMessage(code, errMsg, accountExt);
            if (viewModel != null) {
                viewModel.setErrorMessage(errMsg);
            }
        }
    }

    private void handleLoadingState(Integer state) {
        if (state != null && state == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }
    @Override
    protected void initContent(Bundle savedInstanceState) {
        Fragment fragment = ResetPwdFragment.newInstance(loginInfo);
        replaceFragment(fragment, 0);
    }

    @Override
    protected void initObservers() {
        ViewModelProvider provider = new ViewModelProvider(this, new ViewModelFactory(getApplication()));
        viewModel = provider.get(ResetPwdViewModel.class);
        viewModel.getUiEvent().observe(this, this::onUiEvent);
        viewModel.getResetResult().observe(this, this::handleResetResult);
        viewModel.getLoadingState().observe(this, this::handleLoadingState);
        viewModel.getPageEvent().observe(this, this::onPageEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    if (data != null) {
                        int backLevel = data.getIntExtra("BACK_TO_LEVEL", 1);
                        // A missing BACK_TO_LEVEL counts as 1 and keeps this screen. A value of 0
                        // or less adds login_type "email" to the returned data, sets RESULT_OK and
                        // finishes.
                        if (backLevel < 1) {
                            data.putExtra("login_type","email");
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getPageId() {
        return 94;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the extra before super.onCreate means loginInfo is set before base-class setup,
        // and initContent hands it to the fragment.
        readLoginInfo(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLoginInfo(intent);
    }
}
