package com.talriza.chat.common.event;

import java.io.Serializable;

/**
 * Asks a screen to refresh the data of one request type, after that request succeeded (with
 * its data) or failed.
 */
public class RefreshEvent {

    private final int type;
    private final boolean success;
    private final Serializable data;

    /** A refresh of {@code type} to retry it. */
    public RefreshEvent(int type) {
        this(type, true, null);
    }

    public RefreshEvent(int type, boolean success, Serializable data) {
        this.type = type;
        this.success = success;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Whether the event names a request type. */
    public boolean isValid() {
        return type > 0;
    }

    public boolean shouldRefresh() {
        return isValid();
    }

    public Serializable getData() {
        return data;
    }
}
