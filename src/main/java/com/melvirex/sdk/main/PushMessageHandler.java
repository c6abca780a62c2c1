package com.melvirex.sdk.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannetro.lite.R;
import com.melvirex.sdk.model.NewStylePushMessage;
import com.melvirex.sdk.model.PushPayload;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.ui.activity.LaunchActivity;
import com.talriza.chat.ui.notification.NotificationHelper;

import java.util.Map;

/**
 * Turns a push message into the notification that opens its deep link through the launcher, and
 * keeps a new push token.
 */
public final class PushMessageHandler {
    public static final String KEY_PUSH_TOKEN = "push_token";
    private static final Gson GSON = new Gson();

    private PushMessageHandler() {
    }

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

    public static void handleNewToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            AccountManager.getInstance().putString(KEY_PUSH_TOKEN, token);
        }
    }

    static int notificationId(NewStylePushMessage message) {
        String id = message.getMessage_id();
        return id == null ? (int) (System.currentTimeMillis() & 0xffff) : id.hashCode() & 0x7fffffff;
    }

    private static void show(Context context, NewStylePushMessage message) {
        if (TextUtils.isEmpty(message.getTitle()) && TextUtils.isEmpty(message.getDesc())) {
            return;
        }
        int id = notificationId(message);
        Intent intent = new Intent(context, LaunchActivity.class);
        if (!TextUtils.isEmpty(message.getDeeplink())) {
            intent.setData(Uri.parse(message.getDeeplink()));
        }
        intent.putExtra("extra_notification_id", id);
        intent.putExtra("extra_message_id", message.getMessage_id());
        intent.putExtra("extra_source", message.getSource());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
