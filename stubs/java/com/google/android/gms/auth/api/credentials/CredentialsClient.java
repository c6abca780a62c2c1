// Stand-in for the Credentials API of play-services-auth (phone-number hint picker, not served
// here): the picker is Google's screen; the start or a test answers it with a Credential under
// Credential.EXTRA_KEY, or a cancel.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

public class CredentialsClient {
    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent("com.google.android.gms.auth.api.credentials.PICKER");
        return PendingIntent.getActivity(activity, 2000, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
