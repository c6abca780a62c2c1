package com.transsion.baseui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.talriza.chat.common.utils.ScreenUtils;

/**
 * Base of the other version's screens: the content is the screen's view binding.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    private VB mViewBinding;

    public abstract VB getViewBinding();

    public VB getMViewBinding() {
        return mViewBinding;
    }

    /** Draws behind the status bar. */
    public boolean isTranslucent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTranslucent()) {
            ScreenUtils.setImmersiveStatusBar(this, true);
        }
        mViewBinding = getViewBinding();
        setContentView(mViewBinding.getRoot());
    }
}
