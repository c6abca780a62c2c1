package org.peldelin.version;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens that want to hear of a new app version, and opens the page a new version is
 * got from.
 */
public final class VersionManager {
    private static final VersionManager INSTANCE = new VersionManager();
    private final CopyOnWriteArrayList<UpdateHelper> helpers = new CopyOnWriteArrayList<>();

    /** A screen told of a new version: the page or file it is got from. */
    public interface UpdateHelper {
        void onNewVersion(String downloadUrl);
    }

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    public void register(UpdateHelper helper) {
        if (helper != null && !helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    public void unregister(UpdateHelper helper) {
        helpers.remove(helper);
    }

    /** Tells the registered screens of a new version. */
    public void notifyNewVersion(String downloadUrl) {
        for (UpdateHelper helper : helpers) {
            helper.onNewVersion(downloadUrl);
        }
    }

    /** Opens the page (or store link) the new version is got from. */
    public void downloadApp(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no browser
        }
    }
}
