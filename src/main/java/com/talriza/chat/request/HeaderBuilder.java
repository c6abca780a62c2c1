package com.talriza.chat.request;

/**
 * Request options derived from a call's arguments.
 */
public final class HeaderBuilder {
    private HeaderBuilder() {
    }

    /** A positive retry count asks for the retrying client. */
    public static boolean shouldRetry(int retryTimes) {
        return retryTimes > 0;
    }
}
