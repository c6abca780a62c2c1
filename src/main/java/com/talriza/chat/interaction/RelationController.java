/*
 * Sends follow-type requests through UseOkHttp.Follow with a JSON body and routes the reply. Code
 * 0 means success; any other code goes to onFailure with the server's code and message.
 * Single-user follow and unfollow also post a CoverUpdateEvent on the default EventBus, while
 * removing several relations posts none.
 */
package com.talriza.chat.interaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talriza.chat.event.CoverUpdateEvent;
import com.talriza.chat.net.UseOkHttp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Follows, unfollows and removes relations of the signed-in user (user/follow, follow_type
 * 1 follow, 0 unfollow, 2 remove both ways), and reports the result to its callback.
 */
public class RelationController {
    public static final int TYPE_UNFOLLOW = 0;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_REMOVE = 2;

    private final PlayerCallback callback;
    private final UseOkHttp http = new UseOkHttp();

    public RelationController(PlayerCallback callback) {
        this.callback = callback;
    }

    public void follow(String uid) {
        send(uid, TYPE_FOLLOW);
    }

    public void unfollow(String uid) {
        send(uid, TYPE_UNFOLLOW);
    }

    private void send(String uid, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("follow_user_id", uid);
        body.addProperty("follow_type", type);
        // Both success paths share onFollowResult. The only difference between them is the event,
        // which carries true for a follow and false for an unfollow.
        http.Follow(body.toString(), uid, (what, code, msg, data, extra) -> {
            if (code == 0) {
                EventBus.getDefault().post(CoverUpdateEvent.follow(uid, type == TYPE_FOLLOW, true));
                callback.onFollowResult(uid);
            } else {
                callback.onFailure(code, msg, type);
            }
        });
    }

    public void removeRelations(ArrayList<String> uids) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (String uid : uids) {
            ids.add(uid);
        }
        body.add("follow_user_ids", ids);
        body.addProperty("follow_type", TYPE_REMOVE);
        // The callback gets the same list that was sent, so callers can drop exactly those uids
        // from their own lists.
        http.Follow(body.toString(), uids, (what, code, msg, data, extra) -> {
            if (code == 0) {
                callback.onRelationsRemoved(uids);
            } else {
                callback.onFailure(code, msg, TYPE_REMOVE);
            }
        });
    }
}
