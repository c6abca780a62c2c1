// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the real one needs the merged
// manifest's Firebase components. Plain stand-in that keeps the collection flag.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
