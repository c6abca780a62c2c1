package org.peldelin.version;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Builds the signed version-check request (VersionReq) for this install at start; the upgrade
 * prompt reads the last one checked.
 */
public final class VersionChecker {
    private static final VersionChecker INSTANCE = new VersionChecker();
    private volatile VersionReq lastRequest;

    public static VersionChecker getInstance() {
        return INSTANCE;
    }

    public void check(Context context, String channel) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        lastRequest = new VersionReq(context.getPackageName(), versionName, channel, "wifi");
    }

    public VersionReq getLastRequest() {
        return lastRequest;
    }
}
