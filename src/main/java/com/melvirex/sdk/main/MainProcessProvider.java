/*
 * Exposes a content provider that other processes query to run push, token, device-ID and sync
 * actions inside the main app process, and returns results through an empty cursor's extras
 * Bundle. onCreate registers the five URI paths. Each query first ensures the app is initialized,
 * then dispatches on the matched code and reads its input from the selection argument. Push
 * payloads are either handed straight to the push receiver or rebroadcast within the package. A
 * sync flagged as coming from a live pull starts a main-thread poll that waits for the statistics
 * SDK to be ready, then records one activity event.
 */
package com.melvirex.sdk.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.transsion.push.broadcast.FCMMessageReceiver;
import com.lannetro.statistics.open.StatisticsEvent;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.AppInitializer;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.data.NotifyState;

import com.talriza.chat.common.log.Logger2;
import lib.app.statistics.core.StatisticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainProcessProvider extends ContentProvider {

    /**
     * Static, so every instance shares one matcher; its paths are registered in onCreate, and a
     * URI matching none of them yields NO_MATCH and falls through query's switch.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Bound to the main looper, so reportActivity and its retries run on the main thread no matter
     * which binder thread called query.
     */
    private final Handler handler;
    private final Runnable pollRunnable;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Cached by getAuthority on first call as the package name plus the provider suffix, e.g.
     * package a.b gives a.b.MainProcessProvider.
     */
    public static String authority;

    public MainProcessProvider() {
        handler = new Handler(Looper.getMainLooper());
        pollRunnable = this::reportActivity;
    }

    public static String getAuthority(Context context) {
        if (authority == null) {
            authority = context.getPackageName() + ".MainProcessProvider";
        }
        return authority;
    }

    /**
     * Parses the JSON object text into a map and copies only entries whose values are strings;
     * Gson turns numbers into Double and nested objects into maps, so {"a":"x","n":1} yields just
     * a=x in the Bundle.
     */
    private void fillBundle(String s, Bundle bundle) {
        Gson gson = new Gson();
        Map map = gson.fromJson(s, Map.class);
        Set<String> keySet = map.keySet();
        for (String str : keySet) {
            Object value = map.get(str);
            if (value instanceof String) {
                bundle.putString(str, (String) value);
            }
        }
    }

    // Reports the event once the statistics SDK is ready, otherwise polls again later.
    private void reportActivity() {
        StatisticsManager sdkInstance = StatisticsSdk.INSTANCE.getSdkInstance();
        // The SDK instance and its ready flag are checked again on each attempt; while either is
        // missing or false, the same runnable is re-posted, so polling continues until the event
        // is added once.
        if (sdkInstance != null && sdkInstance.getReadyFlag().get()) {
            StatisticsEvent chatEvent = new StatisticsEvent();
            chatEvent.setEventName("local_sdk_activity");
            chatEvent.setEventType(4);
            HashMap<String, String> extrasMap = new HashMap<>();
            extrasMap.put("channel_key", "WhatsApp");
            chatEvent.setParams(extrasMap);
            StatisticsSdk.INSTANCE.add(chatEvent);
        } else {
            scheduleRetry();
        }
    }

    /**
     * Even when the SDK is already ready, the first report runs about 2000 ms after it is
     * requested.
     */
    private void scheduleRetry() {
        handler.postDelayed(pollRunnable, 2000);
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(getAuthority(getContext()), "onTuiPushReceived", 6);
        uriMatcher.addURI(getAuthority(getContext()), "onNewToken", 7);
        uriMatcher.addURI(getAuthority(getContext()), "onPushReceived", 8);
        uriMatcher.addURI(getAuthority(getContext()), "getDeviceId", 9);
        uriMatcher.addURI(getAuthority(getContext()), "doSync", 10);
        SdkInitializer.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        boolean isFromWhatsappPullLive;
        // Runs before the switch, so every path, including unmatched URIs, sees an initialized
        // application.
        AppInitializer.getInstance().ensureInitialized();
        Bundle bundle = new Bundle();
        // The selection argument str is the payload for codes 6, 7, 8 and 10; projection,
        // selection arguments and sort order are ignored.
        switch (uriMatcher.match(uri)) {
            case 6:
                // Delivers the push in-process by calling the receiver directly with an intent
                // shaped like a platform message broadcast, its extras built from the JSON in str.
                FCMMessageReceiver fCMMessageReceiver = new FCMMessageReceiver();
                Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                fillBundle(str, bundle);
                intent.putExtras(bundle);
                fCMMessageReceiver.onReceive(getContext(), intent);
                break;
            case 7:
                Logger2.log("MainProcessProvider", "ACTION_MESSAGE_SERVICE_ON_NEW_TOKEN");
                Intent intent2 = new Intent("com.galviza.lannetro.ACTION_MESSAGE_SERVICE_ON_NEW_TOKEN");
                // Setting the package limits delivery of the token broadcast to receivers in this
                // app.
                intent2.setPackage(getContext().getPackageName());
                intent2.putExtra("EXTRA_TOKEN", str);
                getContext().sendBroadcast(intent2);
                break;
            case 8:
                Logger2.log("MainProcessProvider", "ACTION_PUSH_RECEIVED");
                Intent intent3 = new Intent("com.galviza.lannetro.ACTION_PUSH_RECEIVED");
                intent3.setPackage(getContext().getPackageName());
                intent3.putExtra("EXTRA_PUSH_DATA", str);
                getContext().sendBroadcast(intent3);
                break;
            case 9:
                // The only case that writes to the result Bundle; the caller reads it back through
                // the cursor's getExtras.
                bundle.putString("KEY_DEVICE_ID", VshowApplication.osInfo.getDeviceid());
                break;
            case 10:
                StringBuilder sb = new StringBuilder();
                sb.append("doSync str= ");
                sb.append(str);
                // Starts false so that a null or unparsable str still syncs, treated as not coming
                // from a live pull.
                isFromWhatsappPullLive = false;
                try {
                    if (str != null) {
                        isFromWhatsappPullLive = new JSONObject(str).optBoolean("is_from_whatsapp_pull_live");
                        if (isFromWhatsappPullLive) {
                            scheduleRetry();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the sync runs whether or not parsing succeeded.
                    NotifyState.getInstance().sync(false, isFromWhatsappPullLive);
                }
                break;
        }
        // A cursor is returned for every URI, never null; for unmatched URIs its Bundle is empty.
        return new BundleCursor(bundle);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Writes and type lookups do nothing here; they return null or zero with no side effects.
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Empty cursor that only carries a result Bundle back to the caller.
    public static class BundleCursor extends MatrixCursor {

        /**
         * Public and replaced by respond, so a caller's respond call overwrites the result Bundle.
         */
        public Bundle extras;

        public BundleCursor(Bundle extras) {
            // No columns and zero rows, so the cursor carries data only through its extras.
            super(new String[0], 0);
            this.extras = extras;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public Bundle respond(Bundle bundle) {
            // Stores the caller's Bundle as the new extras and echoes it back.
            extras = bundle;
            return bundle;
        }
    }
}
