package com.talriza.chat.event;

/**
 * Posted on the event bus when the login state changes; logout is true after a logout.
 */
public class LoginStateEvent {
    private final boolean logout;

    public LoginStateEvent(boolean logout) {
        this.logout = logout;
    }

    public boolean isLoggedIn() {
        return !logout;
    }
}
