package com.talriza.chat.account;

import com.talriza.chat.camera.recorder.common.util.RecorderUtils;

/**
 * The login state as the creation screens ask for it.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** Posting ends any composing that an editor left running. */
    public void stopEditorRecording() {
        RecorderUtils.getInstance().setComposing(false);
    }
}
