// Part of the stand-in for the app's backend server (not part of the app): sign-up, login,
// codes sent by SMS or e-mail, password reset and account binding, kept in StubState.
package com.lannetro.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class MeEndpoints implements Endpoints {
    private static final int CODE_IN_USE = 210202;
    private static final int CODE_WRONG = 210205;
    private static final int CODE_WRONG_PASSWORD = 210206;
    private static final int CODE_SIGN_UP_FAILED = 210003;
    private static final int CODE_RESET_FAILED = 210107;
    private static final int CODE_BIND_FAILED = 210108;

    @Override
    public void register(StubServer s) {
        s.on("user/phone/account/check", call -> {
            String key = phoneKey(call);
            Map<String, Object> data = new LinkedHashMap<>();
            boolean exists = registered(call.state, key);
            data.put("exists", exists);
            if (!exists && Boolean.parseBoolean(call.param("no_sms_code", "false"))) {
                data.put("sms_access_token", grant(call.state, key));
            }
            return Reply.ok(data);
        });
        s.on("user/email/account/check", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", registered(call.state, call.param("email")));
            return Reply.ok(data);
        });
        s.on("user/sms/code/get", call -> sendCode(call, phoneKey(call), Integer.parseInt(call.param("type", "0"))));
        s.on("user/email/code/get", call -> sendCode(call, call.param("email"), -1));
        s.on("user/sms/code/check", call -> checkCode(call, phoneKey(call), "sms_access_token"));
        s.on("user/email/code/check", call -> checkCode(call, call.param("email"), "email_access_token"));
        s.on("user/phone/register", call -> register(call, keyOfGrant(call.state, call.param("sms_access_token"))));
        s.on("user/email/register", call -> {
            String key = keyOfGrant(call.state, call.param("email_access_token"));
            return key != null && key.equals(call.param("email")) ? register(call, key)
                    : Reply.error(CODE_SIGN_UP_FAILED, "sign up failed");
        });
        s.on("user/phone/login", call -> login(call, phoneKey(call)));
        s.on("user/email/login", call -> login(call, call.param("email")));
        s.on("user/password/reset", call -> reset(call, keyOfGrant(call.state, call.param("sms_access_token"))));
        s.on("user/email/password/reset", call -> {
            String key = keyOfGrant(call.state, call.param("email_access_token"));
            return key != null && key.equals(call.param("email")) ? reset(call, key)
                    : Reply.error(CODE_RESET_FAILED, "reset failed");
        });
        s.on("user/phone/bind", call -> bind(call, keyOfGrant(call.state, call.param("sms_access_token")), call.account()));
        s.on("user/email/bind", call -> {
            String key = keyOfGrant(call.state, call.param("email_access_token"));
            return bind(call, key != null && key.equals(call.param("email")) ? key : null, call.account());
        });
        s.on("user/visitor/login", call -> {
            String device = client(call, "deviceid");
            StubState.Account account = device == null ? call.state.createAccount()
                    : call.state.accountFor("visitor:" + device);
            account.profile.put("visitor", true);
            return Reply.ok(signIn(account));
        });
        s.on("user/visitor/check-bind", call -> {
            String prefix = "1".equals(call.param("bind_type")) ? "fb:" : "google:";
            return Reply.ok(call.state.logins.containsKey(prefix + call.param("bind_info")));
        });
        s.on("user/facebook/login", call -> social(call, "fb:"));
        s.on("user/google/login", call -> social(call, "google:"));
        s.on("user/facebook/bind", call -> bind(call, "fb:" + call.param("id"), clientAccount(call)));
        s.on("user/google/bind", call -> bind(call, "google:" + call.param("id"), clientAccount(call)));
        s.on("user/self-info/get", call -> {
            StubState.Account me = call.account();
            String other = call.param("otherid");
            StubState.Account account = other == null || other.isEmpty() ? me : call.state.accounts.get(other);
            if (account == null) {
                return Reply.error(210001, "no such user");
            }
            Map<String, Object> info = new LinkedHashMap<>(account.profile);
            info.put("user_id", account.id);
            info.put("following", relations(call.state, account.id, true).size());
            info.put("follower", relations(call.state, account.id, false).size());
            info.put("me_page_background", account.profile.get("mePageBackground"));
            return Reply.ok(info);
        });
        s.on("user/profile/update", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(210010, "not logged in");
            }
            String vstatusId = call.param("userVstatusId");
            if (vstatusId != null) {
                for (StubState.Account other : call.state.accounts.values()) {
                    if (other != account && vstatusId.equals(other.profile.get("user_vstatus_id"))) {
                        return Reply.error(210211, "id taken");
                    }
                }
                account.profile.put("user_vstatus_id", vstatusId);
            }
            String[][] fields = {{"avatarUrl", "avatar_url"}, {"name", "name"}, {"sex", "sex"},
                    {"birthday", "birthday"}, {"userBio", "user_bio"}};
            for (String[] field : fields) {
                if (call.param(field[0]) != null) {
                    account.profile.put(field[1], call.param(field[0]));
                }
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        s.on("user/me/background/update", call -> {
            StubState.Account account = clientAccount(call);
            if (account == null || call.param("url") == null) {
                return Reply.error(210010, "not logged in");
            }
            account.profile.put("mePageBackground", call.param("url"));
            return Reply.ok(new LinkedHashMap<>());
        });
        s.on("user/following-list/get", call -> relationList(call, true, "followings"));
        s.on("user/follower-list/get", call -> relationList(call, false, "followers"));
        s.on("user/follow", call -> {
            StubState.Account me = call.account();
            if (me == null) {
                return Reply.error(210010, "not logged in");
            }
            int type = Integer.parseInt(call.param("follow_type", "1"));
            if (type == 2) {
                for (com.google.gson.JsonElement id : call.jsonObject().getAsJsonArray("follow_user_ids")) {
                    call.state.follows.remove(me.id + "->" + id.getAsString());
                    call.state.follows.remove(id.getAsString() + "->" + me.id);
                }
            } else if (!call.state.accounts.containsKey(call.param("follow_user_id"))) {
                return Reply.error(210001, "no such user");
            } else if (type == 1) {
                call.state.follows.add(me.id + "->" + call.param("follow_user_id"));
            } else {
                call.state.follows.remove(me.id + "->" + call.param("follow_user_id"));
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        s.on("lannetro/recommend/v2/following", call -> {
            StubState.Account me = call.account();
            java.util.List<Map<String, Object>> users = new java.util.ArrayList<>();
            for (StubState.Account account : call.state.accounts.values()) {
                if (me != null && !account.id.equals(me.id) && !account.profile.containsKey("visitor")
                        && !call.state.follows.contains(me.id + "->" + account.id)) {
                    users.add(listed(call.state, me, account));
                }
            }
            return Reply.ok(users);
        });
    }

    /** Ids that a user follows (following) or that follow the user. */
    private static java.util.List<String> relations(StubState state, String id, boolean following) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String follow : state.follows) {
            String[] pair = follow.split("->");
            if (following && pair[0].equals(id)) {
                ids.add(pair[1]);
            } else if (!following && pair[1].equals(id)) {
                ids.add(pair[0]);
            }
        }
        return ids;
    }

    /** A user in a list, with follow_flag as seen by the signed-in user. */
    private static Map<String, Object> listed(StubState state, StubState.Account me, StubState.Account account) {
        Map<String, Object> user = new LinkedHashMap<>(account.profile);
        user.put("userid", account.id);
        user.put("user_short_id", account.id);
        user.put("follow_flag", me != null && state.follows.contains(me.id + "->" + account.id) ? 1 : 0);
        return user;
    }

    private static Reply relationList(Call call, boolean following, String name) {
        String other = call.param("otherid");
        String id = other == null || other.isEmpty() ? call.param("userId") : other;
        if (id == null || !call.state.accounts.containsKey(id)) {
            return Reply.error(210001, "no such user");
        }
        StubState.Account me = call.account();
        java.util.List<Map<String, Object>> users = new java.util.ArrayList<>();
        for (String userId : relations(call.state, id, following)) {
            StubState.Account account = call.state.accounts.get(userId);
            if (account != null) {
                users.add(listed(call.state, me, account));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(name, users);
        return Reply.ok(data);
    }

    static String phoneKey(Call call) {
        return call.param("pcc") + " " + call.param("phone");
    }

    private static boolean registered(StubState state, String key) {
        String id = state.logins.get(key);
        return id != null && state.accounts.containsKey(id);
    }

    private static String grant(StubState state, String key) {
        String token = UUID.randomUUID().toString();
        state.accessTokens.put(key, token);
        return token;
    }

    /** The login key whose code was verified with this access token (used once). */
    private static String keyOfGrant(StubState state, String token) {
        if (token == null) {
            return null;
        }
        for (Map.Entry<String, String> e : state.accessTokens.entrySet()) {
            if (token.equals(e.getValue())) {
                state.accessTokens.remove(e.getKey());
                return e.getKey();
            }
        }
        return null;
    }

    /** Sign-up (0, 4) and bind (2, 6, 7) codes need a free account, reset codes (1, 5) a used one. */
    private static Reply sendCode(Call call, String key, int type) {
        boolean exists = registered(call.state, key);
        if ((type == 0 || type == 2 || type == 6) && exists) {
            return Reply.error(CODE_IN_USE, "already in use");
        }
        call.state.sendCode(key);
        return Reply.ok(new LinkedHashMap<>());
    }

    private static Reply checkCode(Call call, String key, String tokenName) {
        String code = call.state.codes.get(key);
        if (code == null || !code.equals(call.param("code"))) {
            return Reply.error(CODE_WRONG, "wrong code");
        }
        call.state.codes.remove(key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(tokenName, grant(call.state, key));
        return Reply.ok(data);
    }

    private static Reply register(Call call, String key) {
        if (key == null || registered(call.state, key)) {
            return Reply.error(CODE_SIGN_UP_FAILED, "sign up failed");
        }
        StubState.Account account = call.state.accountFor(key);
        account.password = call.param("password");
        String name = call.param("name", "");
        if (!name.isEmpty()) {
            account.profile.put("name", name);
        }
        putKey(account, key);
        return Reply.ok(signIn(account));
    }

    private static Reply login(Call call, String key) {
        if (!registered(call.state, key)) {
            return Reply.error(CODE_WRONG_PASSWORD, "account or password wrong");
        }
        StubState.Account account = call.state.accountFor(key);
        if (account.password == null || !account.password.equals(call.param("password"))) {
            return Reply.error(CODE_WRONG_PASSWORD, "account or password wrong");
        }
        // the user answered carries the phone or e-mail it logged in with
        putKey(account, key);
        return Reply.ok(signIn(account));
    }

    private static Reply reset(Call call, String key) {
        if (key == null || !registered(call.state, key)) {
            return Reply.error(CODE_RESET_FAILED, "reset failed");
        }
        call.state.accountFor(key).password = call.param("password");
        return Reply.ok(new LinkedHashMap<>());
    }

    private static Reply bind(Call call, String key, StubState.Account account) {
        if (key == null || account == null) {
            return Reply.error(CODE_BIND_FAILED, "bind failed");
        }
        if (registered(call.state, key)) {
            return Reply.error(CODE_IN_USE, "already in use");
        }
        call.state.logins.put(key, account.id);
        putKey(account, key);
        account.profile.remove("visitor");
        String password = call.param("password");
        if (password != null && !password.isEmpty()) {
            account.password = password;
        }
        return Reply.ok(new LinkedHashMap<>());
    }

    private static Reply social(Call call, String prefix) {
        StubState.Account account = call.state.accountFor(prefix + call.param("id"));
        if (call.param("name") != null && !account.profile.containsKey("avatar_url")) {
            account.profile.put("name", call.param("name"));
        }
        if (call.param("avatar") != null) {
            account.profile.putIfAbsent("avatar_url", call.param("avatar"));
        }
        if (call.param("email") != null) {
            account.profile.putIfAbsent("email", call.param("email"));
        }
        return Reply.ok(signIn(account));
    }

    private static void putKey(StubState.Account account, String key) {
        if (key.contains("@")) {
            account.profile.put("email", key);
        } else if (key.contains(" ")) {
            account.profile.put("pcc", key.substring(0, key.indexOf(' ')));
            account.profile.put("phone", key.substring(key.indexOf(' ') + 1));
        }
    }

    /** A new session token for the account, and the user as the login calls answer it. */
    static Map<String, Object> signIn(StubState.Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return user(account);
    }

    static Map<String, Object> user(StubState.Account account) {
        Map<String, Object> user = new LinkedHashMap<>(account.profile);
        user.put("userid", account.id);
        user.put("user_short_id", account.id);
        user.put("token", account.token);
        return user;
    }

    /** A field of the X-Trassnet-Client header (the app's client info JSON). */
    static String client(Call call, String name) {
        String header = call.header("X-Trassnet-Client");
        try {
            JsonObject json = JsonParser.parseString(header).getAsJsonObject();
            return json.has(name) ? json.get(name).getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static StubState.Account clientAccount(Call call) {
        String id = client(call, "user_id");
        return id == null ? call.account() : call.state.accounts.get(id);
    }
}
