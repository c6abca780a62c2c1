package com.transsion.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.service.PushIntentService;

/**
 * Hands a piece of push work (its service_type and values) to the push SDK's worker service.
 */
public final class ServiceUtils {
    private ServiceUtils() {
    }

    public static void startTargetIntentService(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PushIntentService.class);
        intent.putExtras(bundle);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            PushLogUtils.LOG.g("startTargetIntentService not allowed now: " + e.getMessage());
        }
    }
}
