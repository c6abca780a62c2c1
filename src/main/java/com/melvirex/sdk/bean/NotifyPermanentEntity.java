/*
 * A serializable value object holding two counters, the newest MV count and the pending download
 * count, with a shared all-zero default reached through Companion.getEMPTY.
 */
package com.melvirex.sdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class NotifyPermanentEntity implements Serializable {

    private int newestMvCount;
    private int pendingDownloadCount;

    public NotifyPermanentEntity(int newestMvCount, int pendingDownloadCount) {
        this.newestMvCount = newestMvCount;
        this.pendingDownloadCount = pendingDownloadCount;
    }

    public final int getNewestMvCount() {
        return newestMvCount;
    }

    public final int getPendingDownloadCount() {
        return pendingDownloadCount;
    }

    public final void setNewestMvCount(int newestMvCount) {
        this.newestMvCount = newestMvCount;
    }

    public final void setPendingDownloadCount(int pendingDownloadCount) {
        this.pendingDownloadCount = pendingDownloadCount;
    }

    public static final class Companion {
        private Companion() {
        }

        public final NotifyPermanentEntity getEMPTY() {
            return EMPTY;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * The reference is final and the companion has no setter, yet the public setters on this
     * instance still change the counts that every caller of getEMPTY sees, so callers that need
     * different values should build a new instance instead.
     */
    private static final NotifyPermanentEntity EMPTY = new NotifyPermanentEntity(0, 0);
}
