package com.talriza.chat.core.ui;

import android.content.Intent;

import com.talriza.chat.core.model.ComeFromType;

/**
 * Puts the come-from type into an intent and reads it back. Called statically, and from code
 * written for a Kotlin object through {@link #INSTANCE} / {@link #Companion}.
 */
public final class ComeFromHelper {

    public static final String EXTRA_COME_FROM = "come_from";

    public static final ComeFromHelper INSTANCE = new ComeFromHelper();
    public static final ComeFromHelper Companion = INSTANCE;

    private ComeFromHelper() {
    }

    public static void putComeFrom(Intent intent, ComeFromType type) {
        if (intent != null && type != null) {
            intent.putExtra(EXTRA_COME_FROM, type.name());
        }
    }

    public static void setComeFrom(Intent intent, ComeFromType type) {
        putComeFrom(intent, type);
    }

    /** The come-from type in {@code intent}, UNKNOWN when none. */
    public static ComeFromType getComeFrom(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA_COME_FROM);
        if (name != null) {
            try {
                return ComeFromType.valueOf(name);
            } catch (IllegalArgumentException e) {
                return ComeFromType.UNKNOWN;
            }
        }
        return ComeFromType.UNKNOWN;
    }
}
