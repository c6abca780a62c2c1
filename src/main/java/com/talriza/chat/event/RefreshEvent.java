package com.talriza.chat.event;

/**
 * Posted on the event bus when open web pages should load again (e.g. after signing in).
 */
public class RefreshEvent {
    private final boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
