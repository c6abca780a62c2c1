package com.talriza.chat.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content:// uri for a file, through the app's FileProvider; throws when the provider can't
 * expose the file.
 */
public final class ContentUriProvider {
    private ContentUriProvider() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
