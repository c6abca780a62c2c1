// Stand-in for Firebase App Indexing's action (com.google.firebase:firebase-appindexing, not served): a user's
// view of a page, by its name and URL.
package com.google.firebase.appindexing;

public final class Action {
    private final String name;
    private final String url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
