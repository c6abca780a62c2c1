/*
 * Sends the app's notice and message requests over HTTP. Each method builds a URL, reads account
 * data such as the token, user id or last message id from the AccountManager singleton, and sends
 * a GET or a JSON POST through the HttpUtils singleton. URLs are built either with UseOkHttp
 * against BuildConfig.API_HOST or by appending a path and query onto SERVICE_HOST. Results come
 * back through a DataCallback and ErrorCallback pair, or through an HttpResultListener tagged with
 * a numeric code. Instances keep no state of their own, so the methods can be called in any order.
 */
package com.talriza.chat.net;

import android.net.Uri;

import com.talriza.chat.BuildConfig;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.data.bean.NewsInfo;
import com.talriza.chat.data.bean.NoticeInfo;
import com.talriza.chat.data.bean.NoticeInfo.NoticeType;
import com.talriza.chat.data.bean.TutorialInfo;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.net.request.NoticeDeleteRequest;
import com.talriza.chat.net.request.NoticeRequest;
import com.talriza.chat.net.response.NoticeFcmConfigResponse;
import com.talriza.chat.net.response.UnreadNoticeCount;
import com.talriza.chat.ui.activity.home.bean.OperationMessageV2;

import network.core.request.RequestHandle;
import network.core.request.RequestPriority;
import network.core.callback.DataCallback;
import network.core.callback.ErrorCallback;
import network.core.callback.HttpResultListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NoticeService {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private final static String TAG = "MessageService";
    /**
     * Read once, when the class loads, from the "lannetro.server" system property, with a fixed
     * default. Only the string-concatenated URLs use it; the UseOkHttp-built URLs use
     * BuildConfig.API_HOST instead.
     */
    private static final String SERVICE_HOST = System.getProperty("lannetro.server", "https://api.service.example/");



    /**
     * Each call returns a new mutable map, so callers can add their own keys. The token is added
     * only when it is non-empty, so for an empty token the body has no "token" key at all.
     */
    private Map<String, Object> createPostParams() {
        Map<String, Object> params = new HashMap<>();
        String token = AccountManager.getInstance().getToken();
        if (token.length() > 0) {
            params.put("token", token);
        }
        return params;
    }

    public final void getUnreadNoticeCount(DataCallback<UnreadNoticeCount> callback, ErrorCallback errCallback) {

    }

    public final RequestHandle<?> getTutorial(long lastId, DataCallback<Collection<TutorialInfo>> callback, ErrorCallback errCallback) {
        return null;
    }

    public final void getLatestNotice(DataCallback<List<NoticeInfo>> callback, ErrorCallback errCallback) {

    }

    public final RequestHandle<?> getPostVideoNotice(DataCallback<String> callback,
                                   ErrorCallback errCallback) {
        return null;
    }

    public final RequestHandle<?> getOfficialNews(long lastId, DataCallback<Collection<NewsInfo>> callback, ErrorCallback errCallback) {
        return null;
    }

    public final void getNotice(NoticeType type, int pageSize, long messageId, long clearId,HttpResultListener result ) {
        // The v3 list call sends a NoticeRequest object as JSON, not the token map, and delivers
        // the result to the listener through an HttpCallback tagged with 32 and the request.
        NoticeRequest request = new NoticeRequest(AccountManager.getInstance().getUserId(), type, pageSize, messageId, clearId);
        Logger2.log(TAG, "notice request " + request.toJson());
        String serviceUrl = UseOkHttp.getServiceUrl("lannetro/msg/message/v3/getlist", BuildConfig.API_HOST);
        HttpUtils.getInstance().postJson(serviceUrl, request.toJson(),
            new HttpUtils.HttpCallback<Object>(result, 32, request));

    }

    /**
     * Posts to the older list endpoint with a body of token, page_size, type value and message_id.
     * ListDataCallback turns the reply into a List of NoticeInfo before calling back.
     */
    public final void getNotice(NoticeType type, int pageSize, long messageId, DataCallback<List<NoticeInfo>> callback, ErrorCallback errCallback) {
        Map<String, Object> params = createPostParams();
        params.put("page_size", pageSize);
        params.put("type", type.getValue());
        params.put("message_id", messageId);
        String serviceUrl = UseOkHttp.getServiceUrl("lannetro/msg/message/list", BuildConfig.API_HOST);
        HttpUtils.getInstance().postJson(serviceUrl, JsonUtils.toJson(params),
            new HttpUtils.ListDataCallback<>(NoticeInfo.class, callback, errCallback));
    }

    public final void deleteNotices(NoticeType type, long lastMessageId, HttpResultListener result) {
        // The user id, type and last message id go in a NoticeDeleteRequest body. The reply
        // reaches the listener through an HttpCallback tagged with 33.
        NoticeDeleteRequest request = new NoticeDeleteRequest(AccountManager.getInstance().getUserId(), type, lastMessageId);
        String log = "delete notice type : " + type + " , lastMessageId : " + lastMessageId;
        String serviceUrl = UseOkHttp.getServiceUrl("lannetro/msg/record/report", BuildConfig.API_HOST);
        HttpUtils.getInstance().postJson(serviceUrl, request.toJson(), new HttpUtils.HttpCallback<Object>(result,
            33, request));
    }

    public final void reportNoticeStatus(NoticeType type, long readId, long clearId,
                                         DataCallback<String> callback, ErrorCallback errCallback) {
        Map<String, Object> params = createPostParams();
        params.put("type", type.getValue());
        // Ids of zero or less are left out of the body. For example, readId 0 and clearId 15 give
        // token, type and clear_id 15, with no read_id.
        if (readId > 0) {
            params.put("read_id", readId);
        }
        if (clearId > 0) {
            params.put("clear_id", clearId);
        }
        String serviceUrl = UseOkHttp.getServiceUrl("lannetro/msg/record/v2/report", BuildConfig.API_HOST);
        HttpUtils.getInstance().postJson(serviceUrl, JsonUtils.toJson(params),
            new HttpUtils.StringCallback(callback, errCallback, true));
    }

    public final RequestHandle<? extends Object> updateNoticePushSettings(Map<NoticeType, Boolean> settings,
                                                                          DataCallback<BaseResponse> callback,
                                                                          ErrorCallback errCallback) {
        String api = "msg/fcm/notify/config/update";
        // Unlike the other API_HOST calls, this path has no "lannetro/" prefix.
        Uri.Builder builder = UseOkHttp.getServiceUrlBuilder(api, BuildConfig.API_HOST);

        List<Map<String, Integer>> rootList = new ArrayList<>();
        // One entry is added per non-null key, in the map's key-set order. For example, {LIKE:
        // false} becomes [{"notify_type": LIKE.getValue(), "effect_status": 0}].
        for (NoticeType type : settings.keySet()) {
            if (type == null) {
                continue;
            }
            Map<String, Integer> map = new HashMap<>();
            map.put("notify_type", type.getValue());
            Boolean val = settings.get(type);
            // A null value counts as enabled, so only an explicit false gives 0.
            map.put("effect_status", (val == null || val) ? 1 : 0);
            rootList.add(map);
        }
        HttpUtils.HttpCallback<BaseResponse> httpCallback = new HttpUtils.BaseResponseCallback(callback, errCallback);
        httpCallback.setIgnoreCancelError(false);
        // The RequestHandle from postJson is returned, so the caller keeps a handle on the request
        // it started.
        return HttpUtils.getInstance().postJson(builder.toString(), JsonUtils.toJson(rootList), httpCallback);
    }

    public final RequestHandle<? extends Object> getNoticePushSettings(DataCallback<NoticeFcmConfigResponse> callback,
                                                                       ErrorCallback errCallback) {
        String api = "msg/fcm/notify/config/getlist";
        Uri.Builder builder = UseOkHttp.getServiceUrlBuilder(api, BuildConfig.API_HOST);
        // The "lt" query value is the long stored under "last_update_notice", or 0 if nothing has
        // been stored yet.
        builder.appendQueryParameter("lt", String.valueOf(AccountManager.getInstance().getLong("last_update_notice", 0L)));
        return HttpUtils.getInstance().get(builder.toString(),
                68,
                new HttpUtils.HttpCallback<NoticeFcmConfigResponse>(callback, errCallback) {
                    @Override
                    protected NoticeFcmConfigResponse parseResponse(String str) {
                        NoticeFcmConfigResponse res = NoticeFcmConfigResponse.fromJson(str);
                        return res;
                    }
                });
    }


    public final void getNoticeStatus(HttpResultListener result) {
        // A plain GET with no parameters added here. The reply goes to the listener through an
        // HttpCallback tagged with 34.
        String url = UseOkHttp.getServiceUrl("lannetro/msg/record/getdetail", BuildConfig.API_HOST);
        HttpUtils.getInstance().get(url, 34,
                new HttpUtils.HttpCallback<Object>(result,34));
    }

    public final void getNotification(HttpResultListener result) {
        String token = AccountManager.getInstance().getToken();

        String userId = AccountManager.getInstance().getUserId();
        long messageId = AccountManager.getInstance().getLastMessageId();
        Logger2.log(TAG, "getNotification " + messageId);
        // The token, user id and last stored message id go into the query string, so the server
        // returns notices after that message id.
        String url = SERVICE_HOST + "lannetro/msg/message/v3/getlatest?token=" + token + "&userId=" + userId + "&messageId=" + messageId;
        HttpUtils.getInstance().get(url, 35,
            new HttpUtils.HttpCallback<Object>() {
                @Override
                public void onSuccess(String str) {
                    // On success the listener gets code 35, status 0, an empty message and the raw
                    // response body.
                    result.AfOnResult(35, 0, "", str, null);
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure the listener gets code 35 with the server's code and message, and
                    // null data.
                    result.AfOnResult(35, code, msg, null, null);
                }
            });
    }

    public final void getLatestNotice(HttpResultListener result) {
        String token = AccountManager.getInstance().getToken();

        String userId = AccountManager.getInstance().getUserId();
        long messageId = AccountManager.getInstance().getLastMessageId();
        Logger2.log(TAG, "getLatestNotice " + messageId);
        // Sends the same request to the same endpoint as getNotification, and also reports under
        // 35.
        String url = SERVICE_HOST + "lannetro/msg/message/v3/getlatest?token=" + token
                + "&userId=" + userId
                + "&messageId=" + messageId;
        HttpUtils.getInstance().get(url, 35,
            new HttpUtils.HttpCallback<Object>() {
                @Override
                public void onSuccess(String str) {
                    result.AfOnResult(35, 0, "", str, null);
                }

                @Override
                public void onError(int code, String msg) {
                    result.AfOnResult(35, code, msg, null, null);
                }
            });
    }

    public final void getCornerMessage(int sceneCode, DataCallback<String> callback, ErrorCallback errorCallback){
        // The scene code goes into the query string of a SERVICE_HOST URL, not an API_HOST one.
        String serviceUrl = SERVICE_HOST + "omp/message/corner-marker/pull?scene_code=" + sceneCode;
        HttpUtils.getInstance().get(serviceUrl, new HttpUtils.HttpCallback<Object>(true) {
            @Override
            public void onSuccess(String str) {
                // Either callback may be null; the result is then dropped instead of throwing.
                if (callback != null) {
                    callback.onData(str);
                }
            }

            @Override
            public void onError(int code, String msg) {
               if (errorCallback != null) {
                   errorCallback.onError(code, msg);
               }
            }
        }, RequestPriority.MEDIUM, false, true, null, false);
    }

    public final void getOperationMessage(long version, DataCallback<OperationMessageV2> callback, ErrorCallback errorCallback) {
        String serviceUrl = SERVICE_HOST + "omp/message/v2/pull?ver=" + version;
        HttpUtils.getInstance().get(serviceUrl, new HttpUtils.HttpCallback<Object>(true) {
            @Override
            public void onSuccess(String str) {
                if (callback != null) {
                    // The body is decoded into OperationMessageV2 with JsonUtils here, so the
                    // caller gets an object, not the raw string.
                    callback.onData(JsonUtils.fromJson(str, OperationMessageV2.class));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (errorCallback != null) {
                    errorCallback.onError(code, msg);
                }
            }
        }, RequestPriority.MEDIUM, false, true, null, false);
    }

    // Fires 1000 concurrent notice requests to stress the HTTP client.
    public final void testHttpMaximum() {
        ExecutorService executor = Executors.newFixedThreadPool(1000);
        int i = 0;
        do {
            // i is raised before the check, so tasks go out for i = 1 through 1000, and the loop
            // stops once i reaches 1000.
            ++i;
            executor.execute(() -> getNotice(NoticeType.LIKE, 20, 0L, 0L, null));
        }while (i <= 999);
        // shutdown() lets the queued tasks finish and accepts no new ones. It does not wait for
        // them to complete.
        executor.shutdown();

    }

}
