package com.talriza.chat.camera.recorder.common.base;

import android.app.Activity;
import android.content.Intent;

import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.me.login.bind.BindActivity;
import com.talriza.chat.me.login.login.like.LikeLoginActivity;

/**
 * Opens the login chooser, or for a visitor the guide to bind the account, from the screens that
 * need a signed-in user. "from" tells where the login was asked from (loginfromtype).
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    private static Intent loginIntent(Activity activity, String from) {
        Intent intent = new Intent(activity, LikeLoginActivity.class);
        intent.putExtra("loginfromtype", from);
        return intent;
    }

    public static void launchLogin(Activity activity, String from) {
        activity.startActivity(loginIntent(activity, from));
    }

    public static void startLogin(Activity activity, String from) {
        startLogin(activity, DialogStyles.LOGIN_REQUEST_CODE, from);
    }

    public static void startLogin(Activity activity, int requestCode, String from) {
        activity.startActivityForResult(loginIntent(activity, from), requestCode);
    }

    public static boolean isVisitor() {
        return LoginState.isVisitor();
    }

    /** A visitor who has not bound the account yet is shown the bind guide. */
    public static boolean shouldShowGuide() {
        return isVisitor() && !AccountManager.getInstance().getBoolean("visitor_bind_success", false);
    }

    public static void startGuideForResult(Activity activity, int requestCode, String from) {
        Intent intent = new Intent(activity, BindActivity.class);
        intent.putExtra("loginfromtype", from);
        activity.startActivityForResult(intent, requestCode);
    }
}
