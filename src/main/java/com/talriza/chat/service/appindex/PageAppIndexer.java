package com.talriza.chat.service.appindex;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

/**
 * Tells the device's app index that a page is being viewed, from start to stop, once its details
 * have come: a view of the page's share address, named by its title (or its id).
 */
public abstract class PageAppIndexer {
    private boolean loaded;
    private boolean inView;
    private Action action;

    abstract Action newAction();

    /** The page's details came from the server. */
    public void onDataLoaded() {
        loaded = true;
        startAction();
    }

    public void start() {
        inView = true;
        startAction();
    }

    public void stop() {
        inView = false;
        if (action != null) {
            FirebaseUserActions.getInstance().end(action);
            action = null;
        }
    }

    private void startAction() {
        if (loaded && inView && action == null) {
            action = newAction();
            FirebaseUserActions.getInstance().start(action);
        }
    }
}
