/*
 * Records analytics data in a Room database and uploads events in batches. init opens the database
 * once, restores the sequence and current user from PreferenceStore, and starts a session; before
 * that, addEvent and the user and item writes do nothing. Each event gets a session, renewed after
 * 30 minutes without events, and a head row that is reused while device, user, version and channel
 * stay the same. reportEvent runs on one background thread, sends up to 100 waiting events with
 * their heads, deletes them only after the server answers code 0, and then tells the listeners.
 */
package lib.app.statistics.core;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannetro.statistics.db.helper.LogDatabase;
import com.lannetro.statistics.db.tables.Device;
import com.lannetro.statistics.db.tables.Event;
import com.lannetro.statistics.db.tables.Head;
import com.lannetro.statistics.db.tables.Item;
import com.lannetro.statistics.db.tables.User;
import com.lannetro.statistics.open.StatisticsEvent;
import com.lannetro.statistics.open.StatisticsListener;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.net.HttpUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import lib.app.statistics.db.entity.ItemInfo;
import lib.app.statistics.db.entity.SessionInfo;
import lib.app.statistics.db.entity.UserInfo;
import lib.app.statistics.util.PreferenceStore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The statistics engine behind StatisticsSdk. Events, users, items and device descriptions are kept
 * in LogDatabase; each event points at the header row (device, user, app version) it was recorded
 * under. reportEvent() sends the waiting events to the server (statistics/event/report) and removes
 * the ones the server took.
 */
public class StatisticsManager {
    /**
     * Thirty minutes in ms: a gap longer than this between events makes addEvent start a new
     * session.
     */
    static final long SESSION_TIMEOUT = 30 * 60 * 1000L;
    /**
     * The maximum number of events read and sent by one sendPending call; the rest wait for the
     * next reportEvent.
     */
    static final int REPORT_BATCH = 100;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * Set at the end of init and cleared by destroy; setSequence writes through to storage only
     * while it is set.
     */
    private final AtomicBoolean readyFlag = new AtomicBoolean(false);
    private final AtomicLong sequence = new AtomicLong(0L);
    private final CopyOnWriteArraySet<StatisticsListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * A single thread runs reports one after another, so two reportEvent calls never upload at
     * once, and the second reads the table after the first has deleted its events.
     */
    private final ExecutorService reporter = Executors.newSingleThreadExecutor();
    private LogDatabase database;
    private SessionInfo sessionInfo;
    private String versionName;
    private String netType;
    private String currentUserId;
    private String accountId;
    /**
     * Offset in ms added to the device clock for event timestamps, set by updateAdjustTimeDiff.
     */
    private long adjustTimeDiff;
    /**
     * Timestamp of the previous stored event in this process, 0 until the first one; it is kept in
     * memory only.
     */
    private long lastEventTime;

    public synchronized void init(Context context, String versionName) {
        this.versionName = versionName;
        // The database is built only once; a later init only refreshes the version name, sequence,
        // user and session.
        if (database == null) {
            // allowMainThreadQueries lets the synchronized methods query Room on whatever thread
            // calls them. fallbackToDestructiveMigration drops stored data when the schema version
            // changes without a migration.
            database = Room.databaseBuilder(context.getApplicationContext(), LogDatabase.class, "statistics_log.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        sequence.set(PreferenceStore.Companion.getInstance().getLong("sequence", 0L));
        currentUserId = PreferenceStore.Companion.getInstance().getString("current_user_id", null);
        accountId = currentUserId;
        // Every init starts a new session id, even on a repeated call.
        updateSessionId();
        readyFlag.set(true);
    }

    public AtomicBoolean getReadyFlag() {
        return readyFlag;
    }

    public synchronized void addEvent(StatisticsEvent event) {
        if (event == null || database == null) {
            return;
        }
        // Timestamps, dates and the session gap use the adjusted clock; for example, a device
        // clock of 1000 ms with a diff of 500 stores 1500.
        long now = System.currentTimeMillis() + adjustTimeDiff;
        // A session is renewed when there is none yet or when more than 30 minutes passed since
        // its last event. For example, a last event at 0 and now at 1,800,001 ms starts a new
        // session, while exactly 1,800,000 keeps it.
        if (sessionInfo == null || now - sessionInfo.lastEventTime > SESSION_TIMEOUT) {
            updateSessionId();
        }
        sessionInfo.lastEventTime = now;
        Head head = currentHead();
        Event row = new Event();
        row.headId = head.id;
        row.pid = Process.myPid();
        row.deviceId = head.deviceId;
        row.sessionId = sessionInfo.sessionId;
        // Whole days since the epoch in UTC, not the local calendar day; for example, 86,400,000
        // ms gives 1.
        row.eventDate = now / (24 * 60 * 60 * 1000L);
        row.eventTimestamp = now;
        // null for the first event after process start, since lastEventTime lives only in memory.
        row.eventPreviousTimestamp = lastEventTime == 0 ? null : lastEventTime;
        row.eventName = event.getEventName();
        row.eventSource = String.valueOf(event.getEventType());
        row.eventParams = toJson(event.getParams());
        row.eventAnchors = toJson(event.getAnchors());
        row.eventObjectId = toJson(event.getImpression());
        row.eventResultSet = toJson(event.getResultSet());
        row.eventReferrer = event.getReferrer();
        row.netType = netType;
        // The int cast keeps only the low 32 bits of the sequence value.
        row.eventNum = (int) StatisticsSdk.INSTANCE.nextSequence();
        // size counts the characters of the params JSON, and is 0 when there are no params.
        row.size = row.eventParams == null ? 0 : row.eventParams.length();
        database.getNetworkDao().insert(row);
        lastEventTime = now;
    }

    /**
     * Empty and null maps both store null, so these columns never hold "{}".
     */
    private static String toJson(HashMap<String, String> map) {
        return map == null || map.isEmpty() ? null : GSON.toJson(map);
    }

    /** The header row for the current device and user, written once per distinct set of values. */
    private Head currentHead() {
        Head head = new Head();
        HashMap<String, String> device = deviceValues();
        // A device id is made once, a 32-character hex UUID without dashes, and kept in
        // PreferenceStore for later heads and for getVisitorId.
        head.deviceId = PreferenceStore.Companion.getInstance().getString("device_id", null);
        if (head.deviceId == null) {
            head.deviceId = UUID.randomUUID().toString().replace("-", "");
            PreferenceStore.Companion.getInstance().putString("device_id", head.deviceId);
        }
        head.userId = currentUserId;
        head.brand = device.get("brand");
        head.model = device.get("model");
        head.osVersion = device.get("systemVersion");
        head.systemLanguage = device.get("language");
        head.platform = "android";
        head.appVersion = versionName;
        head.channel = StatisticsSdk.INSTANCE.getChannel();
        // The md5 of all head values is the lookup key. Any change, such as a new app version or a
        // logged-in user, gives a new head row, while identical values reuse the stored one.
        head.md5 = md5(head.deviceId + "|" + head.userId + "|" + head.brand + "|" + head.model + "|"
                + head.osVersion + "|" + head.systemLanguage + "|" + head.appVersion + "|" + head.channel);
        Head stored = database.getDeviceDao().queryByMd5(head.md5);
        if (stored != null) {
            return stored;
        }
        head.id = database.getDeviceDao().insert(head);
        return head;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, and %02x prints a negative byte in
                // unsigned form; for example, -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // On failure the raw joined text serves as the key, which still matches identical
            // heads.
            return text;
        }
    }

    public synchronized void addUser(UserInfo userInfo) {
        if (userInfo == null || userInfo.userId == null || database == null) {
            return;
        }
        // Deleting by id before inserting keeps one row per user id, with the latest values.
        database.getConfigDao().delete(userInfo.userId);
        User user = new User();
        user.userId = userInfo.userId;
        // Null fields are stored as empty strings.
        user.accountType = nonNull(userInfo.accountType);
        user.registrationType = nonNull(userInfo.registrationType);
        user.visitorAccountAssociation = nonNull(userInfo.visitorAccountAssociation);
        user.updateTimestamp = System.currentTimeMillis();
        user.pid = Process.myPid();
        database.getConfigDao().insert(user);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Same as addUser, which replaces the whole row.
     */
    public void updateUser(UserInfo userInfo) {
        addUser(userInfo);
    }

    public synchronized void deleteUser(String userId) {
        if (database != null) {
            database.getConfigDao().delete(userId);
        }
    }

    public synchronized UserInfo queryUser(String userId) {
        // Returns null before init or when the id is unknown.
        User user = database == null ? null : database.getConfigDao().query(userId);
        return user == null ? null : new UserInfo(user.userId, user.accountType, user.registrationType,
                user.visitorAccountAssociation);
    }

    public synchronized List<UserInfo> queryUsers() {
        List<UserInfo> out = new ArrayList<>();
        if (database != null) {
            for (User user : database.getConfigDao().queryAll()) {
                out.add(new UserInfo(user.userId, user.accountType, user.registrationType, user.visitorAccountAssociation));
            }
        }
        return out;
    }

    public synchronized void addItem(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.key == null || database == null) {
            return;
        }
        Item item = new Item();
        item.key = itemInfo.key;
        item.value = nonNull(itemInfo.value);
        item.updateTimestamp = System.currentTimeMillis();
        item.pid = Process.myPid();
        database.getSessionDao().insert(item);
    }

    public synchronized void deleteItem(ItemInfo itemInfo) {
        if (itemInfo != null && database != null) {
            database.getSessionDao().delete(itemInfo.key);
        }
    }

    public synchronized List<ItemInfo> queryItem(String key) {
        List<ItemInfo> out = new ArrayList<>();
        if (database != null) {
            // A null key lists every item; otherwise only the items with that key.
            for (Item item : key == null ? database.getSessionDao().queryAll() : database.getSessionDao().query(key)) {
                out.add(new ItemInfo(item.key, item.value));
            }
        }
        return out;
    }

    /**
     * Stops persisting the sequence and drops the listeners; the database, session and reporter
     * thread stay as they are.
     */
    public synchronized void destroy() {
        readyFlag.set(false);
        listeners.clear();
    }

    public synchronized String getSessionId() {
        return sessionInfo == null ? null : sessionInfo.sessionId;
    }

    public synchronized SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public AtomicLong getSequence() {
        return sequence;
    }

    public void setSequence(long value) {
        sequence.set(value);
        // Before init or after destroy the value changes only in memory and is lost on restart.
        if (readyFlag.get()) {
            PreferenceStore.Companion.getInstance().putLong("sequence", value);
        }
    }

    public String getVisitorId() {
        return PreferenceStore.Companion.getInstance().getString("device_id", null);
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    public synchronized String getUserProperty(String key) {
        // Answers from the stored row of the current user. It returns null when nobody is logged
        // in, when the row is missing, or when the key is not one of the three names.
        UserInfo user = currentUserId == null ? null : queryUser(currentUserId);
        if (user == null) {
            return null;
        }
        switch (key) {
            case "accountType":
                return user.accountType;
            case "registrationType":
                return user.registrationType;
            case "visitorAccountAssociation":
                return user.visitorAccountAssociation;
            default:
                return null;
        }
    }

    public synchronized void loginSuccess(String userId, String accountType, String registrationType,
                                          String visitorAccountAssociation) {
        // The current user is set before the row is written, so the next event's head carries this
        // user id.
        setCurrentUser(userId);
        addUser(new UserInfo(userId, accountType, registrationType, visitorAccountAssociation));
    }

    public synchronized void bindSuccess(String userId, String visitorAccountAssociation) {
        // A user not yet stored is created with account type "normal" and registration "bind"; an
        // existing one keeps its fields and only gets the new association.
        UserInfo user = queryUser(userId);
        if (user == null) {
            user = new UserInfo(userId, "normal", "bind", visitorAccountAssociation);
        } else {
            user.visitorAccountAssociation = visitorAccountAssociation;
        }
        addUser(user);
        setCurrentUser(userId);
    }

    private void setCurrentUser(String userId) {
        currentUserId = userId;
        accountId = userId;
        // Persisted so that the next init restores it.
        PreferenceStore.Companion.getInstance().putString("current_user_id", userId);
    }

    public synchronized void logout() {
        setCurrentUser(null);
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized void clearUserData() {
        if (database != null) {
            // Clears users and items but keeps events and head rows.
            database.getConfigDao().deleteAll();
            database.getSessionDao().deleteAll();
        }
        setCurrentUser(null);
    }

    public void registerListener(StatisticsListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(StatisticsListener listener) {
        listeners.remove(listener);
    }

    /** Sends the waiting events off the calling thread; the Future tells when it is done. */
    public Future<Integer> reportEvent() {
        // Exceptions from sendPending, such as IOException, end up in the Future rather than being
        // thrown here.
        return reporter.submit(this::sendPending);
    }

    private int sendPending() throws IOException {
        List<Event> events;
        synchronized (this) {
            if (database == null) {
                return 0;
            }
            // Only the read holds the lock, so the network call runs unlocked and event writes are
            // not blocked meanwhile.
            events = database.getNetworkDao().queryByState(0, REPORT_BATCH);
        }
        if (events.isEmpty()) {
            return 0;
        }
        JsonArray array = new JsonArray();
        for (Event event : events) {
            JsonObject item = GSON.toJsonTree(event).getAsJsonObject();
            // The head row is looked up for each event and nested under "head", so each sent item
            // carries its device and user values.
            Head head = database.getDeviceDao().queryById(event.headId);
            if (head != null) {
                item.add("head", GSON.toJsonTree(head));
            }
            array.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("events", array);
        OkHttpClient client = HttpUtils.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(HttpUtils.getInstance().getHost() + "statistics/event/report")
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // Falls back to a new OkHttpClient when the shared one is null; try-with-resources closes
        // the response on every path.
        try (Response response = (client != null ? client : new OkHttpClient()).newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return 0;
            }
            JsonObject reply = GSON.fromJson(response.body().string(), JsonObject.class);
            // A non-2xx status, an empty body or a code other than 0 returns 0 and leaves the
            // events stored, so they are sent again next time.
            if (reply == null || !reply.has("code") || reply.get("code").getAsInt() != 0) {
                return 0;
            }
        }
        synchronized (this) {
            for (Event event : events) {
                // Deletes only the ids that were sent, so events added during the upload stay for
                // the next batch.
                database.getNetworkDao().deleteById(event.id);
            }
        }
        for (StatisticsListener listener : listeners) {
            // Listeners run on the reporter thread.
            listener.onEventsReported(events.size());
        }
        return events.size();
    }

    public synchronized void sessionTimeOut() {
        // Forces a new session id regardless of the 30-minute rule.
        updateSessionId();
    }

    public synchronized void updateAdjustTimeDiff(long diff) {
        adjustTimeDiff = diff;
    }

    public synchronized long getAdjustTimeDiff() {
        return adjustTimeDiff;
    }

    private static HashMap<String, String> deviceValues() {
        HashMap<String, String> values = new HashMap<>();
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("system", "android");
        values.put("systemVersion", Build.VERSION.RELEASE);
        values.put("language", Locale.getDefault().getLanguage());
        return values;
    }

    public synchronized void updateDeviceInfo(Context context) {
        if (database == null) {
            return;
        }
        HashMap<String, String> values = deviceValues();
        Device device = new Device();
        // Uses the stored device id, or an empty string if no event has created one yet.
        device.deviceId = nonNull(getVisitorId());
        device.category = "phone";
        device.brand = values.get("brand");
        device.model = values.get("model");
        device.system = values.get("system");
        device.systemVersion = values.get("systemVersion");
        device.language = values.get("language");
        device.updateTimestamp = System.currentTimeMillis();
        device.pid = Process.myPid();
        database.getUserInfoDao().insert(device);
    }

    public synchronized void updateNetwork(String netType) {
        // An empty string is stored as null, so events carry no network type.
        this.netType = TextUtils.isEmpty(netType) ? null : netType;
    }

    public synchronized void updateSessionId() {
        // The time passed here is the unadjusted device clock, unlike the timestamps in addEvent.
        sessionInfo = new SessionInfo(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis());
    }

    public LogDatabase getDatabase() {
        return database;
    }
}
