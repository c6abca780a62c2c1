// Stand-in for Google Sign-In of play-services-auth (sign-in service, not served here): the
// sign-in intent opens Google's sign-in screen, whose result GoogleSignIn reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent().setComponent(new ComponentName(activity,
                "com.google.android.gms.auth.api.signin.internal.SignInHubActivity"));
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
