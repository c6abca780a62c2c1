/*
 * Implements the hashtag and duet calls by forwarding each request to one UseOkHttp client and
 * turning each response into a single listener callback. The four list methods do nothing. The
 * follow check, follow and share-link responses come back raw and are read through dataOf. The
 * listener is fixed at construction and receives every result.
 */
package com.talriza.chat.collect.common.protocal.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talriza.chat.collect.common.protocal.InvestProtocol;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.net.UseOkHttp;

/**
 * {@link InvestProtocol} over {@link UseOkHttp}. Errors carry the request code as position: 27
 * hashtag details, 72 duet details, 8 follow check, 4 follow, 88 share link.
 */
public class InvestProtocolImpl implements InvestProtocol {
    private final Listener listener;
    /**
     * One client per protocol instance, shared by all of its calls.
     */
    private final UseOkHttp http = new UseOkHttp();

    public InvestProtocolImpl(Listener listener) {
        this.listener = listener;
    }

    // The list actions of the collection page: the server has no call for them.
    @Override
    public void loadInvestPage(String action, int count, int view) {
    }

    @Override
    public void deleteInvest(String id) {
    }

    @Override
    public void fetchInvest(String action) {
    }

    @Override
    public void cancelCollect(String id) {
    }

    @Override
    public void loadInvestDetail(String id) {
        // A success is handed straight to the listener. On failure the server's code goes into the
        // view argument and the request number into position.
        http.getInvestDetial(id, listener::onInvestLoaded, (code, msg) -> listener.onError(code, msg, 27));
    }

    @Override
    public void loadDuetDetail(String duetVideoId) {
        http.getDuetDetial(duetVideoId, listener::onDuetLoaded, (code, msg) -> listener.onError(code, msg, 72));
    }

    @Override
    public void checkFollowStatus(String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("follow_user_id", userId);
        // The user id is passed again beside the JSON body.
        http.checkIsFollow(body.toString(), userId, (what, code, msg, data, extra) -> {
            // Any nonzero code is a failure, and the callback's own "what" value is passed on as
            // the position.
            if (code != 0) {
                listener.onError(code, msg, what);
                return;
            }
            // Only a follow_flag of 1 counts as following. {"data":{"follow_flag":1}} gives true,
            // while {"data":{}} gives false.
            JsonElement flag = dataOf(data).get("follow_flag");
            listener.onFollowStateChecked(flag != null && flag.getAsInt() == 1);
        });
    }

    @Override
    public void follow(String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("follow_user_id", userId);
        // Type 1 is sent with every follow request.
        body.addProperty("follow_type", 1);
        http.Follow(body.toString(), userId, (what, code, msg, data, extra) -> {
            if (code == 0) {
                // Reports the id that was asked for, not one read from the response.
                listener.onFollowSuccess(userId);
            } else {
                listener.onError(code, msg, 4);
            }
        });
    }

    @Override
    public void requestShareUrl(String id, int type, int shareSource) {
        http.getCommonShareUrl(id, type, shareSource, (what, code, msg, data, extra) -> {
            // The url is read only when the code is 0. A success with no url, or a JSON null url,
            // still goes to onError with code 0.
            JsonElement url = code == 0 ? dataOf(data).get("url") : null;
            if (url != null && !url.isJsonNull()) {
                // The requested type is echoed back so the listener can tell which share the link
                // belongs to.
                listener.onShareUrlLoaded(url.getAsString(), type);
            } else {
                listener.onError(code, msg, what);
            }
        });
    }

    /** The "data" object of a response, or an empty one. */
    private static JsonObject dataOf(Object response) {
        JsonObject json = JsonUtils.parseJsonObject(response == null ? null : response.toString());
        // Handles a parse that yields null.
        JsonElement data = json == null ? null : json.get("data");
        // A missing or non-object "data" (for example an array) yields a fresh empty object, so
        // callers' get returns null instead of failing.
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }
}
