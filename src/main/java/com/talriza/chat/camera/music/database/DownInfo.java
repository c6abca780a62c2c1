/*
 * Holds a download's URL and length. getUrl throws Kotlin's uninitialized-property exception while
 * the URL is unset, and setUrl rejects null through Kotlin's parameter check, so url acts as a
 * non-null, late-initialised value.
 */
package com.talriza.chat.camera.music.database;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DownInfo {

    private long length;

    public String url;

    public final long getLength() {
        return length;
    }

    public final String getUrl() {
        if (url == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
            throw null;
        }
        return url;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final void setUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.url = value;
    }
}
