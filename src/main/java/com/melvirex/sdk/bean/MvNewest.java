/*
 * A Gson-mapped payload for the newest-MV response that carries a count and the newest MV id, with
 * one shared default instance that callers read and replace through Companion.
 */
package com.melvirex.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public class MvNewest implements Serializable {

    @SerializedName("count")
    private int count = 0;
    @SerializedName("newest_mv_id")
    private int newestMvId = -1;

    public MvNewest(int count, int newestMvId) {
        this.count = count;
        this.newestMvId = newestMvId;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getNewestMvId() {
        return newestMvId;
    }

    public final void setNewestMvId(int newestMvId) {
        this.newestMvId = newestMvId;
    }

    public static final class Companion {
        private Companion() {
        }

        public final MvNewest getEMPTY() {
            return EMPTY;
        }

        public final void setEMPTY(MvNewest newest) {
            // Rejects null with an exception, so getEMPTY never returns null.
            Intrinsics.checkNotNullParameter(newest, "<set-?>");
            EMPTY = newest;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final MvNewest.Companion Companion = new MvNewest.Companion(null);
    /**
     * Starts as (0, 0) and is one shared mutable object, so calling setCount or setNewestMvId on
     * it changes the default for every caller.
     */
    private static MvNewest EMPTY = new MvNewest(0, 0);
}
