package com.talriza.chat.core.model;

/**
 * Where a screen was opened from, carried in its intent for the statistics.
 */
public enum ComeFromType {
    UNKNOWN,
    SYSTEM_ALBUM,
    ME_UPLOAD,
    UPLOAD_GROUP_PAGE
}
