/*
 * Turns incoming push payloads into user-visible alerts and reports refreshed push tokens. Both
 * entry points, a JSON map and a TCM payload, are wrapped in NewStylePushMessage and passed to
 * show. show drops messages without a title and description, routes float-style ones to an in-app
 * card when an activity is on top, and otherwise posts a system notification. handleNewToken
 * stores the token in AccountManager, posts it to the server on the calling thread, and records
 * whether the report succeeded.
 */
package com.melvirex.sdk.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannetro.lite.R;
import com.melvirex.sdk.model.NewStylePushMessage;
import com.melvirex.sdk.model.PushPayload;
import com.melvirex.sdk.ui.pushfloat.PushFloatActivity;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.ui.activity.LaunchActivity;
import com.talriza.chat.ui.notification.NotificationHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns a push message into the notification that opens its deep link through the launcher (or, for
 * the float style while the app is in front, into the in-app card that opens it), and keeps and
 * reports a new push token.
 */
public final class PushMessageHandler {
    public static final String KEY_PUSH_TOKEN = "push_token";
    /**
     * show compares this with the message style to choose the in-app card.
     */
    public static final String STYLE_FLOAT = "float";
    public static final String KEY_PUSH_TOKEN_REPORTED = "push_token_reported";
    private static final Gson GSON = new Gson();

    private PushMessageHandler() {
    }

    /**
     * Every JSON value is read as a string into the map NewStylePushMessage is built from; a null
     * or empty string is ignored.
     */
    public static void handleMessage(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Map<String, String> map = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        show(context, new NewStylePushMessage(map));
    }

    public static void handleTcmMessage(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        show(context, new NewStylePushMessage(GSON.fromJson(json, PushPayload.class)));
    }

    /** Keeps a new push token and reports it to the server with the device id. */
    public static void handleNewToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The token is stored before the report, so it is kept even when the request fails.
        AccountManager.getInstance().putString(KEY_PUSH_TOKEN, token);
        RequestBody body = new FormBody.Builder()
                .add("push_token", token)
                .add("device_id", String.valueOf(AccountManager.getInstance().getDeviceId()))
                .add("token", AccountManager.getInstance().getToken())
                .build();
        Request request = new Request.Builder().url(HttpUtils.getInstance().getHost() + "push/token/report")
                .post(body).build();
        OkHttpClient client = HttpUtils.getInstance().getOkHttpClient();
        // execute blocks, so this must run off the main thread. The app's shared client is used
        // when HttpUtils has one; otherwise a new client is created.
        try (Response response = (client != null ? client : new OkHttpClient()).newCall(request).execute()) {
            // True only for a 2xx reply; any other status, or an IOException, leaves the flag
            // false.
            AccountManager.getInstance().putBoolean(KEY_PUSH_TOKEN_REPORTED, response.isSuccessful());
        } catch (IOException e) {
            AccountManager.getInstance().putBoolean(KEY_PUSH_TOKEN_REPORTED, false);
        }
    }

    /**
     * The in-app card, while the app is in front: its cover is loaded first, off the main thread, where
     * Glide's blocking load may run (a plain one without an image).
     */
    private static void showFloat(Context context, NewStylePushMessage message) {
        // Runs on the IO executor because the Glide get call below blocks until the image loads.
        ExecutorManager.getInstance().getIoExecutor().execute(() -> {
            Bitmap cover = null;
            if (!TextUtils.isEmpty(message.getImage())) {
                try {
                    // Any failure while loading the image drops to the placeholder below instead
                    // of skipping the card.
                    cover = Glide.with(context.getApplicationContext()).asBitmap().load(message.getImage()).submit(320, 320).get();
                } catch (Exception e) {
                    cover = null;
                }
            }
            if (cover == null) {
                // A 1x1 bitmap fills in, so the card always receives a non-null cover.
                cover = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Map<String, String> data = new HashMap<>();
            data.put("title", message.getTitle());
            data.put("desc", message.getDesc());
            data.put("deeplink", message.getDeeplink());
            // The card's button text comes from the message body.
            data.put("btn_txt", message.getBody());
            PushFloatActivity.Companion.show(context.getApplicationContext(), data, message.getImage(), cover);
        });
    }

    static int notificationId(NewStylePushMessage message) {
        String id = message.getMessage_id();
        // The same message id always gives the same non-negative id, so a repeated push replaces
        // its notification; masking with 0x7fffffff clears the sign bit of the hash. Without an
        // id, the low 16 bits of the clock give a value from 0 to 65535, which can repeat.
        return id == null ? (int) (System.currentTimeMillis() & 0xffff) : id.hashCode() & 0x7fffffff;
    }

    private static void show(Context context, NewStylePushMessage message) {
        if (TextUtils.isEmpty(message.getTitle()) && TextUtils.isEmpty(message.getDesc())) {
            return;
        }
        // A float message goes to the card only when ActivityUtils reports a top activity;
        // otherwise it falls through to a normal notification.
        if (STYLE_FLOAT.equals(message.getStyle()) && ActivityUtils.getTopActivity() != null) {
            showFloat(context, message);
            return;
        }
        int id = notificationId(message);
        Intent intent = new Intent(context, LaunchActivity.class);
        if (!TextUtils.isEmpty(message.getDeeplink())) {
            intent.setData(Uri.parse(message.getDeeplink()));
        }
        // The notification id travels with the launch intent alongside the message id and source.
        intent.putExtra("extra_notification_id", id);
        intent.putExtra("extra_message_id", message.getMessage_id());
        intent.putExtra("extra_source", message.getSource());
        // Needed because the context used to start the activity may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id doubles as the request code, so each message keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of a reused one, and FLAG_IMMUTABLE is required
        // for apps targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_PUSH)
                .setSmallIcon(R.drawable.ic_logo_black)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDesc())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
