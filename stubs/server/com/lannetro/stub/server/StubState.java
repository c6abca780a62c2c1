// Stand-in for the app's backend server (not part of the app): the state its endpoints keep.
// Records are plain maps so that each area's endpoints shape them as their JSON needs.
package com.lannetro.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StubState {
    /** A user: id, token and password, plus profile fields (name, avatar, ...) that edits change. */
    public static final class Account {
        public final String id;
        public volatile String token;
        public volatile String password;
        public final Map<String, Object> profile = new ConcurrentHashMap<>();

        Account(String id) {
            this.id = id;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** A stored upload: served back at files/<id>. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] data;

        StoredFile(String id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** login key (e-mail, "pcc phone", third-party id, device id) -> user id */
    public final Map<String, String> logins = new ConcurrentHashMap<>();
    /** Last verification code sent, by target (e-mail or "pcc phone"); tests read it here. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Access tokens handed out by a code check, by target. */
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** Creations (videos, MVs, photos) by id, in upload order. */
    public final Map<String, Map<String, Object>> creations = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "follower->followee" */
    public final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** "userId:creationId" */
    public final Set<String> likes = ConcurrentHashMap.newKeySet();
    public final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<>());
    /** Notices by receiving user id. */
    public final Map<String, List<Map<String, Object>>> notices = new ConcurrentHashMap<>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** Free-form per-area state (e.g. upload sessions), by key. */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public Account createAccount() {
        Account account = new Account(nextId());
        account.profile.put("id", account.id);
        account.profile.put("name", "user" + account.id);
        accounts.put(account.id, account);
        return account;
    }

    /** The account bound to a login key, made on first use. */
    public Account accountFor(String loginKey) {
        String id = logins.computeIfAbsent(loginKey, k -> createAccount().id);
        return accounts.get(id);
    }

    public Account accountByToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Makes and remembers a 6-digit code for a target, as if sent by SMS or e-mail. */
    public String sendCode(String target) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(target, code);
        return code;
    }

    /** Stores an upload and returns the URL it is served at. */
    public String storeFile(String name, String contentType, byte[] data) {
        String id = nextId();
        files.put(id, new StoredFile(id, name, contentType, data));
        return StubServer.get().baseUrl() + "files/" + id;
    }

    /**
     * Adds a notice for a user, as NoticeInfo reads it: type (1 like, 2 comment, 3 follower, 4 at,
     * 5 video post, 7 comment like, 8 duet, 9 view), the acting user, and an optional body
     * (video_id, picture_url, comments, comment_id). message_id and create_time are set here.
     */
    public Map<String, Object> addNotice(String toUserId, int type, Account from, String title, Map<String, Object> body) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("message_id", Long.parseLong(nextId()));
        notice.put("type", type);
        notice.put("title", title == null ? "" : title);
        notice.put("user_id", from == null ? "" : from.id);
        notice.put("user_name", from == null ? "" : String.valueOf(from.profile.getOrDefault("name", "")));
        notice.put("avatar_url", from == null ? "" : String.valueOf(from.profile.getOrDefault("avatar", "")));
        notice.put("create_time", System.currentTimeMillis());
        notice.put("read_status", false);
        if (body != null) {
            notice.put("body", body);
        }
        notices.computeIfAbsent(toUserId, k -> Collections.synchronizedList(new ArrayList<>())).add(notice);
        return notice;
    }

    public void clear() {
        accounts.clear();
        logins.clear();
        codes.clear();
        accessTokens.clear();
        creations.clear();
        follows.clear();
        likes.clear();
        comments.clear();
        notices.clear();
        files.clear();
        extra.clear();
    }
}
