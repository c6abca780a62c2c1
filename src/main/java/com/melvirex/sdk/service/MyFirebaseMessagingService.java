/*
 * Receives Firebase Cloud Messaging data messages and token refreshes and passes each to
 * PushMessageHandler on a shared executor thread instead of the callback thread. onMessageReceived
 * drops messages with no data keys, fills "desc" and "title" from the notification part when both
 * are missing, and serializes the map to JSON. It routes to handleTcmMessage when all three tcm_*
 * keys are non-empty and to handleMessage otherwise. Each queued task captures this service as its
 * Context.
 */
package com.melvirex.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.melvirex.sdk.main.PushMessageHandler;

import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.log.Logger2;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Returns true only when tcm_msg_id, tcm_msg_type and tcm_msg_pkg are all present and
     * non-empty; TextUtils.isEmpty treats a missing key (null) and "" the same.
     */
    private boolean hasTcmFields(Map<String, String> params) {

        String tcmMsgId = params.get("tcm_msg_id");

        if (TextUtils.isEmpty(tcmMsgId)) {
            return false;
        }

        String tcmMsgType = params.get("tcm_msg_type");

        if (TextUtils.isEmpty(tcmMsgType)) {
            return false;
        }

        String tcmMsgPkg = params.get("tcm_msg_pkg");

        if (TextUtils.isEmpty(tcmMsgPkg)) {
            return false;
        }

        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger2.debug("VMsgSrv", "From: " + remoteMessage.getFrom());

        Map<String, String> messageDataMap = remoteMessage.getData();

        // A message whose data map is empty is ignored here even if it has a notification part, so
        // the fallback below only runs when at least one data key exists.
        if (messageDataMap.size() <= 0) {
            return;
        }

        String message = messageDataMap.get("desc");

        String title = messageDataMap.get("title");

        // The fallback applies only when both desc and title are absent; if either one is present,
        // the notification part is ignored. The copied body or title may itself be null.
        if (message == null && title == null && remoteMessage.getNotification() != null) {

            String messageBody = remoteMessage.getNotification().getBody();

            String messageTitle = remoteMessage.getNotification().getTitle();

            Logger2.debug("VMsgSrv", "Message Notification Body: " + messageBody);

            messageDataMap.put("desc", messageBody);

            messageDataMap.put("title", messageTitle);
        }

        // For example, {tcm_msg_id:"a", tcm_msg_type:"b", tcm_msg_pkg:""} fails the check and
        // takes the generic branch.
        if (hasTcmFields(messageDataMap)) {

            // The map is turned into a JSON string on the callback thread, so the task carries a
            // fixed string rather than the map.
            String payload = JsonUtils.toJson(messageDataMap);

            ExecutorManager.getInstance().getExecutor().execute(new TcmMessageTask(this, payload));

        } else {

            String payload = JsonUtils.toJson(messageDataMap);

            ExecutorManager.getInstance().getExecutor().execute(new GenericMessageTask(this, payload));
        }
    }

    @Override
    public void onNewToken(String token) {

        ExecutorManager.getInstance().getExecutor().execute(new NewTokenTask(this, token));
    }

    /**
     * Static nested class, so it holds only the Context and payload passed in; run forwards them
     * to handleMessage on the executor thread.
     */
    private static final class GenericMessageTask implements Runnable {

        private final Context context;
        private final String payload;

        public GenericMessageTask(Context context, String payload) {
            this.context = context;
            this.payload = payload;
        }

        @Override
        public final void run() {

            PushMessageHandler.handleMessage(context, payload);
        }
    }

    private static final class TcmMessageTask implements Runnable {

        private final Context context;
        private final String payload;

        public TcmMessageTask(Context context, String payload) {
            this.context = context;
            this.payload = payload;
        }

        @Override
        public final void run() {

            PushMessageHandler.handleTcmMessage(context, payload);
        }
    }

    /**
     * Passes the refreshed token unchanged to handleNewToken off the callback thread.
     */
    private static final class NewTokenTask implements Runnable {

        private final Context context;
        private final String token;

        public NewTokenTask(Context context, String token) {
            this.context = context;
            this.token = token;
        }

        @Override
        public final void run() {

            PushMessageHandler.handleNewToken(context, token);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
