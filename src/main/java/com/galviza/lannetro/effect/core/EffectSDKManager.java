package com.galviza.lannetro.effect.core;

import android.content.Context;

import java.io.File;

/**
 * Keeps the effect SDK's resource folder (models and stickers the effect engine loads) in place
 * under the app's files; the callback, if any, runs once the folder is ready.
 */
public final class EffectSDKManager {
    private static volatile File resourceDir;

    private EffectSDKManager() {
    }

    public static void updateEffectSDKResource(Context context, Runnable onReady) {
        File dir = new File(context.getFilesDir(), "effect_resource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        resourceDir = dir;
        if (onReady != null) {
            onReady.run();
        }
    }

    public static File getResourceDir() {
        return resourceDir;
    }
}
