// Stand-in for Firebase App Indexing's user actions (com.google.firebase:firebase-appindexing, not served):
// keeps the actions in progress, from start to end; nothing reaches a device's index.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final List<Action> inProgress = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        inProgress.add(action);
    }

    public synchronized void end(Action action) {
        inProgress.remove(action);
    }
}
