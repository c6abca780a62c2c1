// Stand-in for Google Sign-In of play-services-auth (sign-in service, not served here). The
// sign-in screen's result intent carries what the start or a test hands back: extras "id",
// "id_token", "email", "display_name", "photo_url" for a signed-in account, or "status_code"
// (e.g. 12501 cancelled, 12500 failed); no intent counts as cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.hasExtra("status_code")) {
            int code = data == null ? 12501 : data.getIntExtra("status_code", 12501);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        String id = data.getStringExtra("id");
        String photo = data.getStringExtra("photo_url");
        return Tasks.forResult(GoogleSignInAccount.zab(id, data.getStringExtra("id_token"),
                data.getStringExtra("email"), data.getStringExtra("display_name"), null, null,
                photo == null ? null : Uri.parse(photo), 0L, id, Collections.emptySet()));
    }
}
