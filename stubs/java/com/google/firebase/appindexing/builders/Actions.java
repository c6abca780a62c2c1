// Stand-in for Firebase App Indexing's action builders (com.google.firebase:firebase-appindexing, not served).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    public static Action newView(String name, String url) {
        return new Action(name, url);
    }
}
