package com.talriza.chat.data.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.report.FeedReportParams;
import com.talriza.chat.data.bean.NotificationStat;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's own event statistics: builds {@link Event1Min} events stamped with the session, an
 * event id, the Google ad id and the network type, queues them, and posts them to the app's
 * server (stat/event/report) in batches of {@link #BATCH_SIZE} or when asked to send now. Also keeps the page trail (last page id and
 * the previous ones) that web pages receive.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";
    /** Where batches go; the host follows the app's server setting. */
    private static final String REPORT_URL =
            System.getProperty("lannetro.server", "https://api.host.example/") + "stat/event/report";
    /** Events queued before a batch goes out without being asked to. */
    private static final int BATCH_SIZE = 20;
    private static final int PAGE_TRAIL_SIZE = 10;
    private static final int PAGE_SHOW_EVENT = 100001;
    /** Log level the server asked for; 999 turns notification reports off. */
    private static final int DEFAULT_LOG_LEVEL = 0;

    /** The creation (video) the player shows now; stamped on events that have no video id. */
    public static String currentCreationId;

    private static volatile StatsReporter instance;
    private static final LinkedList<Integer> pageTrail = new LinkedList<>();
    private static int logLevel = DEFAULT_LOG_LEVEL;

    private final List<Event1Min> queue = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    private final String sessionId = UUID.randomUUID().toString();
    private Context context;
    private String gaid;
    private long eventCounter;
    private long speedStartBytes = -1;
    private long speedStartTime;

    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String gaid) {
        this.context = context.getApplicationContext();
        this.gaid = gaid;
        speedStartBytes = TrafficStats.getTotalRxBytes();
        speedStartTime = SystemClock.elapsedRealtime();
    }

    /** A new event of {@code type} stamped with the session, a fresh event id and the device. */
    public Event1Min createEvent(int type) {
        Event1Min event = new Event1Min(type);
        event.sessionId = sessionId;
        event.event_id = nextEventId();
        event.google_id = gaid;
        event.netType = getNetworkType();
        if (event.video_id == null) {
            event.video_id = currentCreationId;
        }
        return event;
    }

    /** Queues {@code event}; {@code immediately} sends the queue now. */
    public void report(Event1Min event, boolean immediately) {
        if (event == null) {
            return;
        }
        List<Event1Min> batch = null;
        synchronized (queue) {
            queue.add(event);
            if (immediately || queue.size() >= BATCH_SIZE) {
                batch = new ArrayList<>(queue);
                queue.clear();
            }
        }
        if (batch != null) {
            upload(batch);
        }
    }

    public void reportEvent(Event1Min event, boolean immediately) {
        report(event, immediately);
    }

    public void sendEvent(Event1Min event, boolean immediately) {
        report(event, immediately);
    }

    /** Sends what is queued. */
    public void flush() {
        List<Event1Min> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        upload(batch);
    }

    /** A report of {@code type} with an item type, a message type and an item id. */
    public void report(int type, String itemType, String notifyMsgType, String itemId) {
        Event1Min event = createEvent(type);
        event.item_type = itemType;
        event.notify_msg_type = notifyMsgType;
        event.item_id = itemId;
        report(event, false);
    }

    /** Reports a named event of the app (extra = name). */
    public void trackEvent(String eventName) {
        Event1Min event = createEvent(0);
        event.extra = eventName;
        report(event, false);
    }

    /**
     * Posts one batch ({"events":[...]}) to the app's server on a background call; a batch that
     * cannot reach the server goes back to the head of the queue for the next send, as far as one
     * batch's room allows, and a batch the server refuses is dropped. It uses OkHttp directly: the
     * base screens report through this class, so it stays out of the app's request core.
     */
    protected void upload(List<Event1Min> batch) {
        Map<String, Object> body = new HashMap<>();
        body.put("session_id", sessionId);
        body.put("events", batch);
        Request request = new Request.Builder()
                .url(REPORT_URL)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(body)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        Logger2.debug(TAG, "reported " + batch.size() + " events");
                        return;
                    }
                    Logger2.warn(TAG, "report refused " + r.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.warn(TAG, "report failed " + e);
                requeue(batch);
            }
        });
    }

    private void requeue(List<Event1Min> batch) {
        synchronized (queue) {
            int room = BATCH_SIZE - 1 - queue.size();
            if (room > 0) {
                queue.addAll(0, batch.subList(Math.max(0, batch.size() - room), batch.size()));
            }
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The id the last event got. */
    public synchronized String getEventId() {
        return String.valueOf(eventCounter);
    }

    private synchronized String nextEventId() {
        eventCounter++;
        return String.valueOf(eventCounter);
    }

    /** Average download speed since init in KB/s, measured over at least {@code seconds}. */
    public long getNetSpeed(int seconds) {
        long now = SystemClock.elapsedRealtime();
        long bytes = TrafficStats.getTotalRxBytes();
        if (speedStartBytes < 0 || bytes < 0 || now <= speedStartTime) {
            return 0;
        }
        long elapsedMs = Math.max(now - speedStartTime, seconds * 1000L);
        return (bytes - speedStartBytes) * 1000 / 1024 / elapsedMs;
    }

    private String getNetworkType() {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---- one-line reports ----

    private static Event1Min event(int type) {
        return getInstance().createEvent(type);
    }

    private static void send(Event1Min event) {
        getInstance().report(event, false);
    }

    public static void report(int type) {
        send(event(type));
    }

    public static void report(int type, String itemType, String itemId) {
        Event1Min event = event(type);
        event.item_type = itemType;
        event.item_id = itemId;
        send(event);
    }

    public static void reportEvent(int type) {
        report(type);
    }

    public static void reportEvent(int type, String itemType, String itemId) {
        report(type, itemType, itemId);
    }

    public static void reportEvent(int type, String activityId, String musicId, String duetId, String videoId) {
        Event1Min event = event(type);
        event.activity_id = activityId;
        event.music_id = musicId;
        event.duet_id = duetId;
        if (videoId != null) {
            event.video_id = videoId;
        }
        send(event);
    }

    public static void reportValue(int type, String value) {
        Event1Min event = event(type);
        event.extra = value;
        send(event);
    }

    public static void reportValues(int type, String value1, String value2) {
        Event1Min event = event(type);
        event.extra_1 = value1;
        event.extra_2 = value2;
        send(event);
    }

    public static void reportClick(int type) {
        send(event(type));
    }

    public static void reportClick(int type, String itemType) {
        Event1Min event = event(type);
        event.item_type = itemType;
        send(event);
    }

    public static void reportClickWithType(int type, String itemType) {
        reportClick(type, itemType);
    }

    public static void reportAction(int type, String action) {
        Event1Min event = event(type);
        event.item_type = action;
        send(event);
    }

    public static void reportExposure(int type) {
        send(event(type));
    }

    public static void reportInvestShare(int type, String videoId, String activityId, String musicId) {
        reportEvent(type, activityId, musicId, null, videoId);
    }

    public static void reportDuetShare(int type, String videoId, String activityId, String musicId,
                                       String itemType, String duetId) {
        Event1Min event = event(type);
        if (videoId != null) {
            event.video_id = videoId;
        }
        event.activity_id = activityId;
        event.music_id = musicId;
        event.item_type = itemType;
        event.duet_id = duetId;
        send(event);
    }

    public static void reportDuetEvent(int type, String duetId, String itemType) {
        Event1Min event = event(type);
        event.duet_id = duetId;
        event.item_type = itemType;
        send(event);
    }

    /** A share outcome: {@code result} "0" success, "1" cancel, "2" error. */
    public static void reportShareResult(int type, String videoId, String activityId, String musicId,
                                         String duetId, String result) {
        Event1Min event = event(type);
        if (videoId != null) {
            event.video_id = videoId;
        }
        event.activity_id = activityId;
        event.music_id = musicId;
        event.duet_id = duetId;
        event.item_type = result;
        send(event);
    }

    /** A page shown: it joins the page trail. */
    public static void reportPageShow(int pageId, String className, String activityId, String musicId,
                                      String duetId, FeedReportParams params) {
        Event1Min event = event(PAGE_SHOW_EVENT);
        event.activity_id = activityId;
        event.music_id = musicId;
        event.duet_id = duetId;
        event.extra_1 = params == null ? null : params.tabName;
        sendPage(event, pageId, className);
    }

    /** A page shown with the object it shows ({@code objectId}) and where that came from. */
    public static void reportPageView(int pageId, String className, String objectId, String source) {
        Event1Min event = event(PAGE_SHOW_EVENT);
        event.item_id = objectId;
        event.item_type = source;
        sendPage(event, pageId, className);
    }

    private static void sendPage(Event1Min event, int pageId, String className) {
        synchronized (pageTrail) {
            event.page_id = pageId;
            event.pre_page_id = pageTrail.peekLast();
            event.extra = className;
            send(event);
            pageTrail.addLast(pageId);
            while (pageTrail.size() > PAGE_TRAIL_SIZE) {
                pageTrail.removeFirst();
            }
        }
    }

    /** The page shown last, or 0. */
    public static int getLastPageId() {
        synchronized (pageTrail) {
            Integer last = pageTrail.peekLast();
            return last == null ? 0 : last;
        }
    }

    /** The pages shown before, oldest first. */
    public static List<Integer> getPrePageIdList() {
        synchronized (pageTrail) {
            return new ArrayList<>(pageTrail);
        }
    }

    public static void reportPushOpen(String messageId, String source) {
        Event1Min event = event(100002);
        event.item_id = messageId;
        event.item_type = source;
        send(event);
    }

    public static void reportNotification(int type, NotificationStat stat) {
        if (stat == null) {
            return;
        }
        Event1Min event = event(type);
        event.notify_msg_type = stat.notify_msg_type;
        event.item_id = stat.item_id;
        event.activity_id = stat.activity_id;
        event.item_type = stat.item_type;
        if (stat.video_id != null) {
            event.video_id = stat.video_id;
        }
        event.rec_id = stat.recId;
        event.alg = stat.alg;
        event.extra_1 = stat.extra_1;
        event.extra_2 = stat.extra_2;
        event.data = stat.data;
        event.banner_id = stat.banner_id;
        send(event);
    }

    public static void reportPermanent(int type, PermanentNotification notification, String tag) {
        Event1Min event = event(type);
        event.notify_msg_type = tag;
        if (notification != null) {
            event.item_id = notification.id;
            event.item_type = notification.type;
        }
        send(event);
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
