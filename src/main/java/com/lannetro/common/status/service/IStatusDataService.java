/*
 * Declares the status-data service resolved through ARouter. Implementations count and size
 * statuses as RxJava streams, resolve status folders, and handle folder-access requests through an
 * ActivityResultLauncher. They push updates to registered Listener objects. The nested StatusPaths
 * class holds static helpers that check whether a package is enabled and which of two status
 * folders exists on external storage. Singleton and HOLDER give one shared instance that has no
 * state.
 */
package com.lannetro.common.status.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

public interface IStatusDataService extends IProvider {

    /**
     * The private constructor makes INSTANCE the only Singleton; the class declares no state or
     * behavior of its own.
     */
    final class Singleton {
        static final Singleton INSTANCE =  new Singleton();
        private Singleton() {}
    }

    /**
     * As an interface field it is implicitly public static final, so every implementation sees
     * this one instance.
     */
    Singleton HOLDER = Singleton.INSTANCE;

    void setSaveSize(int size);

    Observable<Integer> observeStatusCount();
    Single<Integer> observeStatusSize();

    void refreshStatuses();

    String getStatusDir(Context context);

    String getStatusRoot(Context context);

    String getStatusFolder(Context context);

    boolean isAppEnabled(String packageName, PackageManager packageManager);

    void requestFolderAccess(ActivityResultLauncher<Intent> activityResultLauncher, String packageName);

    void handlePermissionResult(ActivityResultLauncher<Intent> activityResultLauncher);

    boolean onActivityResult(ActivityResult result);

    void notifyStatusChanged(int type, int source, int count);

    void addListener(Listener listener);
    void removeListener(Listener listener);

    final class StatusPaths {
        /**
         * Returns false both when packageManager is null and when the package is not installed
         * (NameNotFoundException). Otherwise it returns ApplicationInfo.enabled, so an installed
         * but disabled app also gives false. Flag 0 asks for no extra metadata.
         */
        public static boolean isPackageEnabled(IStatusDataService iStatusDataService, String packageName, PackageManager packageManager) {
            if (packageManager == null) {
                return false;
            }
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                return applicationInfo.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        /**
         * Checks the folder under Android/media first, then the one at the storage root. It
         * returns the first that exists as a path relative to the storage root, with each slash
         * percent-encoded as %2F, or null if neither exists. For example, when only the root-level
         * folder exists, the second literal is returned.
         */
        public static String getWhatsAppPath(IStatusDataService iStatusDataService, Context context) {
            //外部存储路径
            String publicPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path1 = "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
            if (new File(publicPath + path1).exists()) {
                return "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
            }
            if (new File(publicPath + "/WhatsApp/Media/.Statuses").exists()) {
                return "WhatsApp%2FMedia%2F.Statuses";
            }
            return null;
        }
        /**
         * Same two-step lookup for the business app's folders; here the space in the folder name
         * is also encoded, as %20.
         */
        public static String getWhatsAppBusinessPath(IStatusDataService iStatusDataService, Context context) {
            //外部存储路径
            String publicPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path1 = "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
            if (new File(publicPath + path1).exists()) {
                return "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp%20Business%2FMedia%2F.Statuses";
            }
            if (new File(publicPath + "/WhatsApp Business/Media/.Statuses").exists()) {
                return "WhatsApp%20Business%2FMedia%2F.Statuses";
            }
            return null;
        }
    }

    interface Listener {
        void onStatusUpdated(int statusSize, int unread);
    }

}
