package com.galviza.lannetro.effect.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the effect SDK's files are: the portrait matting model and the licence, both in the
 * dynamic library folder that the .so download fills.
 */
public class ResourceHelper {

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "effect");
    }

    public static String getPortraitmattingModelPath(Context context) {
        return new File(dir(context), "portraitmatting.model").getAbsolutePath();
    }

    public static String getLicensePath(Context context) {
        return new File(dir(context), "license.licbag").getAbsolutePath();
    }
}
