/*
 * A content provider whose only job is a startup side effect. onCreate starts a ConfigInitThread,
 * which calls back through runInit into collectDeviceInfo. That method fills the shared static
 * VshowApplication.osInfo with the channel, device identifiers, board, language and SIM details,
 * then serializes it. The channel and Android ID are cached in AccountManager, so the APK and
 * system settings are read only when no cached value exists. The query, insert, update, delete and
 * getType overrides expose no data.
 */
package com.talriza.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talriza.chat.data.OSInfo;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.util.BoardInfo;

import java.io.File;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import packer.apk.channel.ApkChannelReader;

public final class CommonConfigProvider extends ContentProvider {
    public static final Companion Companion = new Companion(null);

    /**
     * Static bridge that lets ConfigInitThread reach the private collectDeviceInfo on the given
     * provider instance.
     */
    public static final void runInit(CommonConfigProvider runInit, Context context) {
        runInit.collectDeviceInfo(context);
    }

    private final void collectDeviceInfo(Context context) {
        Locale locale;
        String channel = AccountManager.getInstance().getChannel();
        // The channel is read from the APK once and then cached
        if (TextUtils.isEmpty(channel)) {
            String packageCodePath = context.getPackageCodePath();
            channel = ApkChannelReader.readValue(new File(packageCodePath), "channel");
            // A missing or empty channel entry in the APK falls back to a fixed default, so osInfo
            // always gets a non-empty channel.
            if (TextUtils.isEmpty(channel)) {
                channel = "google";
            }
            AccountManager.getInstance().setChannel(channel);
        }
        VshowApplication.osInfo.setChannel(channel);
        // This follows the same cache-first pattern as the channel: the settings lookup runs only
        // when AccountManager holds no value. Whatever it returns, even empty, is stored back.
        String androidId = AccountManager.getInstance().getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            AccountManager.getInstance().setAndroidId(androidId);
        }
        VshowApplication.osInfo.setDeviceid(AccountManager.getInstance().getDeviceId());
        VshowApplication.osInfo.setImsi(AccountManager.getInstance().getImsi());
        VshowApplication.osInfo.setgaid(AccountManager.getInstance().getGaid());
        VshowApplication.osInfo.setAndroidId(androidId);
        VshowApplication.osInfo.setMain_board(BoardInfo.getMainBoard());
        // API 24 and newer expose a locale list, and its first entry is used. Older releases only
        // have the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "{\n            context.resources.configuration.locales[0]\n        }");
        } else {
            locale = context.getResources().getConfiguration().locale;
            Intrinsics.checkNotNullExpressionValue(locale, "{\n            context.resources.configuration.locale\n        }");
        }
        // The language code is cached statically as well as stored in osInfo. For example, a
        // French locale yields "fr".
        VshowApplication.cachedString = locale.getLanguage();
        OSInfo osInfo = VshowApplication.osInfo;
        osInfo.setLanguage(VshowApplication.cachedString);
        Object systemService = context.getSystemService("phone");
        // The instanceof test also rejects a null service, so devices without telephony skip the
        // SIM fields entirely.
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) systemService;
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && !TextUtils.isEmpty(simOperator)) {
                VshowApplication.osInfo.setSpCode(simOperator);
            }
            // getPhoneCount exists only from API 23, so older devices leave the SIM count unset.
            if (Build.VERSION.SDK_INT >= 23) {
                VshowApplication.osInfo.setSimCount(telephonyManager.getPhoneCount());
            }
        }
        VshowApplication.osInfo.setgaid(AccountManager.getInstance().getGaid());
        // This runs last so that the serialized text includes every field set above.
        VshowApplication.osInfo.updateJsonText();
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        Context context = getContext();
        new ConfigInitThread(context, this).start();
        // Initialization runs on the background thread, so onCreate returns without waiting for
        // it.
        return false;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    /**
     * The companion has no members. The marker constructor just delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
