/*
 * Builds the app's HTTP clients and routes the request helpers through them. init creates four
 * OkHttp clients: a general one with disk cache, custom DNS and cache interceptors, a fast one
 * with short timeouts, an upload one with long timeouts and retries, and a separate always-cache
 * client; it hands the general one to Networking. The get, post and upload helpers build
 * RequestHandle objects on Networking, pick one of these clients and attach a
 * DefaultOkHttpResponseListener. That listener reads the body, retries one connection failure per
 * URL, maps errors to codes and forwards results to an HttpCallback, whose subclasses turn the
 * body into typed data or pass raw JSON to an HttpResultListener. The client fields stay null
 * until init has run.
 */
package com.talriza.chat.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.mam.agent.http.base.okhttp3.base.MamMuliEventListener;
import com.lannetro.common.main.service.IMainHttpService;
import com.talriza.chat.AppConfig;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.event.EventListenerHolder;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.monitor.NetworkMonitor;
import com.talriza.chat.net.dns.dns.DnsImpl;
import com.talriza.chat.net.dns.internal.IpManager;
import com.talriza.chat.net.interceptor.ChangeUrlIntercept;
import com.talriza.chat.net.interceptor.RetryIntercepter;
import com.talriza.chat.net.interceptor.TimeOutRemoteInterceptor;
import com.talriza.chat.net.interceptor.GalvizaHeaderIntercept;
import com.talriza.chat.net.response.ListDataResponse;
import com.talriza.chat.net.response.SimpleResponse;
import com.talriza.chat.request.HeaderBuilder;

import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import network.core.Networking;
import network.core.callback.ErrorCallback;
import network.core.callback.HttpResultListener;
import network.core.error.RequestError;
import network.core.request.RequestHandle;
import network.core.request.RequestPriority;
import network.core.upload.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The route path is the same string getInstance navigates to, so the ARouter lookup there resolves
 * to this class.
 */
@Route(path = "/main/service_http")
public class HttpUtils implements IMainHttpService {
    /**
     * Default priority for helpers that take none, such as get(url, retryTimes, callback), the
     * short postJson forms and uploadLog(url, file, detection, callback).
     */
    public static final RequestPriority PRIORITY = RequestPriority.MEDIUM;
    /**
     * Content type of each segment body built by UploadSegmentRequest.
     */
    public static final MediaType STREAM = MediaType.parse("application/octet-stream");

    public static final String HEADER_X_GALVIZA_CLIENT = "X-Trassnet-Client";
    public static final String HEADER_X_GALVIZA_SIGN = "X-Trassnet-Sign";
    public static final String HEADER_X_GALVIZA_TIMESTAMP = "X-Trassnet-Timestamp";
    public static final String HEADER_X_GALVIZA_REQUESTID = "X-Trassnet-RequestId";
    /**
     * A caller puts the wanted Cache-Control value in this header on a GET: RequestInterceptor
     * uses it to serve from cache while offline, and CacheInterceptor copies it onto the response
     * that gets stored.
     */
    public static final String HEADER_SELF_CACHE_CONTROL = "Self-Cache-Control";
    //仅在本地okhttp中使用，发往服务器前由CacheInterceptor移除
    public static String TAG = "HttpUtils";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpUtils sHttpUtils;
    /**
     * General client built in init; it is the base of every retry client and the source of the DNS
     * used by getDnsIP.
     */
    private OkHttpClient client;
    private OkHttpClient mFastClient;
    private OkHttpClient mCacheClient;
    private OkHttpClient mUploadClient;

    public static final String GALVIZA_HEADER = "X-Trassnet-Client";
    public static final String GALVIZA_HEADER_LOG_TIME_CURR = "X-Trassnet-Time2";
    public static final String GALVIZA_HEADER_LOG_TIME_LOCK = "X-Trassnet-Time";

    /**
     * Upload segment size, 512 × 1024 = 524288 bytes, which bounds each range in
     * UploadSegmentRequest.
     */
    public static final int SEGMENT_LEN = 512 * 1024;
    /**
     * Attempt count given to every RetryIntercepter here, whatever retry count a caller asks for.
     */
    public static final int MAX_RETRY_TIMES = 3;

    /**
     * Read and write timeout of mUploadClient, applied in minutes.
     */
    public static final int TIMEOUT = 15;
    public static final int TIMEOUT_MIN = 1;
    public static final int TIMEOUT_SECONDS = 30;
    /**
     * Disk cache limit of the general client, 52428800 bytes; mCacheClient uses its own
     * 10485760-byte cache.
     */
    public static final int MAX_CACHE_SIZE = 50 * 1024 * 1024; // 50M
    public static final String JSON = "application/json; charset=utf-8";
    /**
     * Gates debug(); init sets it from Log.isLoggable and the static setters below change it at
     * runtime.
     */
    private static boolean logSwitchForRelease = false;

    /**
     * Lazy double-checked singleton whose instance comes from ARouter rather than a constructor;
     * the clients it holds are set only once init(Context) has run on that instance.
     */
    public static HttpUtils getInstance() {
        if (sHttpUtils == null) {
            synchronized (HttpUtils.class) {
                if (sHttpUtils == null) {
                    sHttpUtils = (HttpUtils) ARouter.getInstance().build("/main/service_http").navigation();
                }
            }
        }
        return sHttpUtils;
    }

    /**
     * Besides turning on logging through debug(), writes the OS info JSON to the log once at the
     * moment of switching.
     */
    public static void setReleaseLogSwitch() {
        HttpUtils.logSwitchForRelease = true;
        Logger2.writeLog(VshowApplication.osInfo.getJsonText());
    }

    public static boolean getReleaseLogSwitch() {
        return HttpUtils.logSwitchForRelease;
    }

    public static void resetReleaseLogSwitch() {
        HttpUtils.logSwitchForRelease = false;
    }

    /**
     * Background executor from ExecutorManager; getPopular uses the network executor instead.
     */
    private Executor getExecutor() {
        return ExecutorManager.getInstance().getBackgroundExecutor();
    }

    /**
     * Builds mCacheClient: a 10485760-byte cache in FileUtils.getHttpCacheDir(), no proxy, the
     * timeout, header and API URL interceptors, and a network interceptor that marks each network
     * response fresh for 7200 seconds.
     */
    private void generateCache(okhttp3.ConnectionPool unused, ExecutorService service) {
        File file = new File(FileUtils.getHttpCacheDir());
        Cache cache = new Cache(file, 10485760);
        mCacheClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(new TimeOutRemoteInterceptor())
                .cache(cache)
                .addInterceptor(new GalvizaHeaderIntercept())
                .addInterceptor(new ChangeUrlIntercept(ChangeUrlIntercept.URL_TYPE_API))
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Rewriting Cache-Control to max-age=7200 (two hours) and dropping Date
                        // makes OkHttp store each network response as fresh for two hours whatever
                        // the server sent; this matches the two-hour max-age get() sets when cache
                        // is true.
                        return chain.proceed(chain.request()).newBuilder()
                                .header("Cache-Control", "max-age=7200")
                                .removeHeader("Date")
                                .build();
                    }
                })
                .eventListenerFactory(MamMuliEventListener.createMamEventListener(EventListenerHolder.INSTANCE))
                .build();
    }

    /**
     * Returns null when retry is 0 or less, the client itself when AppConfig.DISABLE_RETRY is set,
     * and otherwise a copy of client with RetryIntercepter(MAX_RETRY_TIMES) appended. Only the
     * sign of retry matters, so getRetryClient(1) and getRetryClient(5) both allow up to 3
     * attempts. A new client is built on each call.
     */
    private OkHttpClient getRetryClient(int retry) {
        OkHttpClient retryClient = null;
        if (retry > 0) {
            if (AppConfig.DISABLE_RETRY) {
                retryClient = client;
            } else {
                // newBuilder keeps client's cache, DNS and interceptors, and the retry interceptor
                // is added last, so it runs inside the header and URL interceptors.
                retryClient = client.newBuilder()
                        .addInterceptor(new RetryIntercepter(MAX_RETRY_TIMES))
                        .eventListenerFactory(MamMuliEventListener.createMamEventListener(EventListenerHolder.INSTANCE))
                        .build();
            }
        }
        return retryClient;
    }

    /**
     * Synchronous GET run on the network executor, delivering results straight to the callback on
     * that thread instead of going through Networking and DefaultOkHttpResponseListener. Only
     * retry affects the client: a retry client when true, otherwise client.
     */
    public void getPopular(String url,
                          HttpCallback callback, RequestPriority priority,
                          boolean cache, boolean retry, Map<String,String> headers, boolean fast, Object tag) {
        Executor executor = ExecutorManager.getInstance().getNetworkExecutor();
        executor.execute(()->{
            Request.Builder builder = new Request.Builder().get().url(url);
            if (headers != null) {
                Iterator<Map.Entry<String, String>> tmpIterator = headers.entrySet().iterator();
                while(tmpIterator.hasNext()) {
                    Map.Entry<String, String> entry = tmpIterator.next();
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            Request request = builder.tag(tag)
                    .build();
            Response response = null;
            try {
                // getRetryClient returns null only for a non-positive count, which MAX_RETRY_TIMES
                // is not, so the fallback to client covers retry == false.
                OkHttpClient httpClient = retry ? getRetryClient(MAX_RETRY_TIMES) : null;
                response = (httpClient != null ? httpClient : client).newCall(request).execute();
                if (callback != null) {
                    if (null != response && response.isSuccessful()) {
                        // A success hook that returns true takes over the response, so neither
                        // parsing nor onSuccess runs.
                        if (!callback.onHookSuccess(response)) {
                            ResponseBody responseBody = response.body();
                            // A success with no body is turned into a -99 JSON error text that
                            // still goes to onParseResponse and onSuccess, so the typed parser
                            // decides how to treat it.
                            String data = (responseBody != null ? responseBody.string() : "{\"code\":-99,\"msg\":\"Network unavailable\"}");
                            callback.onParseResponse(data);
                            callback.onSuccess(data);
                        }
                    } else {
                        // A null response gets code -99 and the app's network-unavailable text;
                        // otherwise the HTTP status and reason phrase are passed on, for example
                        // 404 with its message.
                        if (!callback.onHookError(response)) {
                            int code = (null == response) ? -99 : response.code();
                            String msg = (null == response) ? VshowApplication.getInstance().getNetworkUnavailableText() : response.message();
                            callback.onError(code, msg);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here ends as one -99 network-unavailable error unless the error
                // hook claims it. That includes an IOException from execute and exceptions raised
                // inside the callbacks above.
                e.printStackTrace();
                if (callback != null && !callback.onHookError(null)) {
                    callback.onError(-99, VshowApplication.getInstance().getNetworkUnavailableText());
                }
            } finally {
                // Closing in finally releases the response on every path, including hooks that
                // never read the body.
                Util.closeQuietly(response);
            }
        });
    }

    /**
     * HeaderBuilder.shouldRetry turns the count into the boolean retry flag; the count itself is
     * not passed on.
     */
    public RequestHandle get(String url, int retryTimes, HttpCallback callback) {
        return get(url, callback, PRIORITY, false, HeaderBuilder.shouldRetry(retryTimes), null, false);
    }

    /**
     * With cache true the request goes through mCacheClient with a two-hour max-age; with false it
     * takes the plain path in get.
     */
    public RequestHandle getForCache(String url, HttpCallback callback, boolean cache) {
        return get(url, callback, PRIORITY, cache, false, null, false);
    }

    /**
     * Maps type 0 to 4 onto the api, upload, upgrade, pic and video server names of
     * VshowApplication.freeHostName. Any other type, a missing freeHostName or an empty field
     * yields the empty string.
     */
    public String getFreeHost(int type) {
        String host = "";
        if (VshowApplication.freeHostName == null) return host;
        switch (type) {
            case 0:
                if (!TextUtils.isEmpty(VshowApplication.freeHostName.apiServer)) {
                    host = VshowApplication.freeHostName.apiServer;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(VshowApplication.freeHostName.uploadServer)) {
                    host = VshowApplication.freeHostName.uploadServer;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(VshowApplication.freeHostName.upgradeServer)) {
                    host = VshowApplication.freeHostName.upgradeServer;
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(VshowApplication.freeHostName.picServer)) {
                    host = VshowApplication.freeHostName.picServer;
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(VshowApplication.freeHostName.videoServer)) {
                    host = VshowApplication.freeHostName.videoServer;
                }
                break;
        }
        return host;
    }

    public String getRightHost(String host, int type) {
        if (TextUtils.isEmpty(host)) return null;
        String freeHost = getFreeHost(type);
        if (!TextUtils.isEmpty(freeHost)) return freeHost;
        try {
            Uri uri = Uri.parse(host);
            freeHost = uri.getHost();
        } catch (Exception e) {
        }
        // Uri.getHost is null for text such as "a.b.com:8080/x" that has no //, so the regex
        // fallback extracts "a.b.com" there.
        if (TextUtils.isEmpty(freeHost)) {
            freeHost = getHost(host);
        }
        return freeHost;
    }

    private String getHost(String url) {
        String host = "";
        if (TextUtils.isEmpty(url)) return host;
        try {
            Pattern pattern = Pattern.compile("(?<=//|)(([a-zA-Z0-9_-])+\\.)+\\w+");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                host = matcher.group();
            }
        } catch (Exception e) {
        }
        return host;
    }

    /**
     * Asynchronous GET through Networking. Client choice is exclusive and ordered: cache wins over
     * retry, and retry over fast. With none set the builder keeps Networking's default, which init
     * initializes with client.
     */
    public RequestHandle get(String url,
                        HttpCallback callback, RequestPriority priority,
                        boolean cache, boolean retry, Map<String,String> headers, boolean fast) {
        debug(url, " get");

        RequestHandle.GetRequestBuilder builder = Networking.get(url);
        builder.setPriority(priority);
        // Work-thread delivery follows the callback's flag, which only the protected
        // HttpCallback(boolean) constructor can turn on; a null callback gives false.
        builder.setWorkThread(null != callback && callback.isObserveOnWorkThread());
        if (cache) {
            // Two hours here pairs with mCacheClient's network interceptor, which rewrites
            // responses to max-age=7200.
            builder.setMaxAgeCacheControl(2, TimeUnit.HOURS);
            builder.setOkHttpClient(mCacheClient);
        } else if (retry) {
            builder.setOkHttpClient(getRetryClient(MAX_RETRY_TIMES));
        } else if (fast) {
            builder.setOkHttpClient(mFastClient);
        }
        if (headers != null) {
            builder.addHeaders(headers);
        }

        RequestHandle ctx = builder.build();
        // The listener gets the handle so it can reissue this same request once after a connection
        // failure.
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));

        return ctx;
    }

    @Deprecated
    public RequestHandle post(String url, Map<String,Object> map, HttpCallback callback) {
        return post(url, map, callback, PRIORITY);
    }

    @Deprecated
    public RequestHandle post(String url, Map<String,Object> map, HttpCallback callback, RequestPriority priority) {
        // Values reach addBodyParameter through an unchecked cast, so the map is passed on as if
        // each value were a String.
        debug(url, "post");
        RequestHandle ctx = Networking.post(url)
                .addBodyParameter((Map<String,String>)(Map<String,?>)map)
                .setPriority(priority)
                .setWorkThread(null != callback && callback.isObserveOnWorkThread())
                .build();

        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));

        return ctx;
    }

    /**
     * Unlike the upload helpers below, this does not set mUploadClient, so it runs under
     * Networking's default client and its timeouts.
     */
    public RequestHandle postForm(String url, Map<String, String> params, String content, Map<String, File> files,
                              HttpCallback callback) {
        debug(url, "postForm ");
        RequestHandle ctx = Networking.upload(url)
                .addMultipartFile(files)
                .addMultipartParameter(params)
                .setPriority(PRIORITY)
                .setWorkThread(null != callback && callback.isObserveOnWorkThread())
                .build();
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));
        return ctx;
    }

    /**
     * Shortest form: no retry client and the default priority.
     */
    public RequestHandle postJson(String url, String jsonData, HttpCallback callback) {
        return postJson(url, jsonData, 0, 0, callback, PRIORITY);
    }

    public RequestHandle postJson(String url,
                             String jsonData,
                             long beginSecond,
                             int retryTimes,
                             HttpCallback callback) {
        return postJson(url, jsonData, beginSecond, retryTimes, callback, PRIORITY);
    }

    public RequestHandle postJson(String url,
                             String jsonData,
                             long beginSecond,
                             int retryTimes,
                             HttpCallback callback, RequestPriority priority) {
        return postJson(url, jsonData, beginSecond, retryTimes, callback, priority, null);
    }


    /**
     * Sends jsonData as the raw body with the JSON content type. Headers are added only when the
     * map is non-null and non-empty. A positive retryTimes swaps in getRetryClient, which with
     * retries enabled allows up to MAX_RETRY_TIMES attempts whatever the number given; zero or
     * less keeps the default client.
     */
    public RequestHandle postJson(String url,
                             String jsonData,
                             long beginSecond,
                             int retryTimes,
                             HttpCallback callback, RequestPriority priority, Map<String, String> headers) {
        debug(url, jsonData);

        RequestHandle.PostRequestBuilder builder = Networking.post(url);

        builder.addStringBody(jsonData);
        builder.setContentType(JSON);
        builder.setWorkThread(null != callback && callback.isObserveOnWorkThread());
        builder.setPriority(priority);

        if (null != headers) {
            if (!headers.isEmpty()) {
                builder.addHeaders(headers);
            }
        }

        RequestHandle ctx;
        if (retryTimes > 0) {
            final OkHttpClient retryClient = getRetryClient(retryTimes);
            // retryClient is non-null here because retryTimes is positive; the two branches build
            // the handle the same way and differ only in the client set.
            if (retryClient != null) {
                builder.setOkHttpClient(retryClient);
                ctx = builder.build();
            } else {
                ctx = builder.build();
            }
        } else {
            ctx = builder.build();
        }

        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));

        return ctx;
    }

    /**
     * Posts a video, a cover image and an optional music file on mUploadClient. videofile and
     * picfile must be non-null, because the debug argument dereferences them before anything else;
     * musicFile may be null. The multipart body comes from MyANRequest, not from the builder.
     */
    public RequestHandle upload(String url, File videofile, File picfile, File musicFile, HttpCallback callback) {
        debug(url, videofile.getAbsolutePath() + ";" +
                picfile.getAbsolutePath());

        RequestHandle.MultiPartBuilder builder = Networking.upload(url);
        builder.setWorkThread(null != callback && callback.isObserveOnWorkThread());
        builder.setPriority(PRIORITY);
        builder.setOkHttpClient(mUploadClient);

        RequestHandle ctx = new MyANRequest(builder, videofile, callback, picfile, musicFile);
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));
        return ctx;
    }

    /**
     * Sends one byte range of file for an upload session on mUploadClient at HIGH priority, with
     * delivery on a work thread. UploadSegmentRequest derives the range headers and body from
     * offset, and listener receives the raw callbacks rather than a wrapped HttpCallback.
     */
    public RequestHandle uploadFileSegment(String url, String sessionId, File file
            , String filename, long offset, UploadCallback listener) {
        RequestHandle.PostRequestBuilder builder = Networking.post(url);
        builder.setWorkThread(true);
        builder.setPriority(RequestPriority.HIGH);
        builder.setOkHttpClient(mUploadClient);

        RequestHandle ctx = new UploadSegmentRequest(builder, sessionId, file, filename, offset);
        ctx.getAsOkHttpResponse(listener);
        debug(url, "upload file " + file + " sessionId=" + sessionId + " offset=" + offset);
        return ctx;
    }

    /**
     * Defaults to MEDIUM, the same value as PRIORITY.
     */
    public RequestHandle uploadImage(String url, File imgFile, int file_type, HttpCallback callback) {
        return uploadImage(url, imgFile, file_type, callback, RequestPriority.MEDIUM);
    }

    /**
     * Single-image multipart upload: the image goes in part "file" and file_type is sent as text,
     * on mUploadClient.
     */
    public RequestHandle uploadImage(String url, File imgFile, int file_type, HttpCallback callback, RequestPriority priority) {
        debug(url, imgFile.getAbsolutePath());
        RequestHandle ctx = Networking.upload(url)
                .addMultipartFile("file", imgFile)
                .addMultipartParameter("file_type", String.valueOf(file_type))
                .setPriority(priority)
                .setWorkThread(null != callback && callback.isObserveOnWorkThread())
                .setOkHttpClient(mUploadClient)
                .build();
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));
        return ctx;
    }

    /**
     * Log file upload as part "file" on mUploadClient.
     */
    public RequestHandle uploadLog(String url, File logFile, HttpCallback callback, RequestPriority priority) {
        debug(url, logFile.getAbsolutePath());
        RequestHandle ctx = Networking.upload(url)
                .addMultipartFile("file", logFile)
                .setPriority(priority)
                .setWorkThread(null != callback && callback.isObserveOnWorkThread())
                .setOkHttpClient(mUploadClient)
                .build();
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));
        return ctx;
    }

    /**
     * An empty or null detection string leaves out the network_detection_result part entirely
     * instead of sending it blank.
     */
    public RequestHandle uploadLog(String url, File logFile, String networkDetection, HttpCallback callback) {
        if(TextUtils.isEmpty(networkDetection))
            return uploadLog(url, logFile, callback, PRIORITY);
        else
            return uploadLog(url, logFile, networkDetection, callback, PRIORITY);
    }

    public RequestHandle uploadLog(String url, File logFile, String networkDetection, HttpCallback callback, RequestPriority priority) {
        debug(url, logFile.getAbsolutePath());
        RequestHandle ctx = Networking.upload(url)
                .addMultipartFile("file", logFile)
                .addMultipartParameter("network_detection_result",networkDetection)
                .setPriority(priority)
                .setWorkThread(null != callback && callback.isObserveOnWorkThread())
                .setOkHttpClient(mUploadClient)
                .build();
        ctx.getAsOkHttpResponse(new DefaultOkHttpResponseListener(callback, ctx));
        return ctx;
    }

    /**
     * Base server URL from the system property lannetro.server, with the fixed default used when
     * the property is unset.
     */
    @Override
    public String getHost() {
        return System.getProperty("lannetro.server", "https://api.app.example/");
    }

    /**
     * Uses the request's toString as the label, or "unknown" when there is no response or request.
     */
    public void debug(Response response, String s) {
        debug((response == null || response.request() == null ? "unknown" : response.request().toString()), s);
    }

    /**
     * Logs only when both strings are non-null and the release switch is on; each line goes both
     * to Logger2's debug output and to its log file.
     */
    public void debug(String url, String s) {
        if (s == null || url == null) return;
        if (!logSwitchForRelease) return;

        String tmp = url + " " + s;

        Logger2.debug(TAG, tmp);

        Logger2.writeLog(tmp);
    }

    /**
     * Builds all four clients; Networking.initialize runs last so it receives the fully built
     * general client.
     */
    @Override
    public void init(Context context) {
        // Release logging is off unless the "LannetroHttp" log tag is set to VERBOSE on the device.
        logSwitchForRelease = Log.isLoggable("LannetroHttp", Log.VERBOSE);

        // Application interceptors run in the order added: timeout, offline cache forcing,
        // headers, then API URL rewriting. CacheInterceptor runs at network level, between
        // OkHttp's cache and the network, so the Cache-Control it rewrites is what the cache
        // stores.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "httpsCache"), MAX_CACHE_SIZE))
                .proxy(Proxy.NO_PROXY)
                .dns(DnsImpl.getInstance())
                .addInterceptor(new TimeOutRemoteInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new CacheInterceptor());

        builder.addInterceptor(new GalvizaHeaderIntercept());
        builder.addInterceptor(new ChangeUrlIntercept(ChangeUrlIntercept.URL_TYPE_API));

        client = builder.eventListenerFactory(MamMuliEventListener.createMamEventListener(EventListenerHolder.INSTANCE)).build();

        // Fast client: 3 s connect, 10 s read and write, with no disk cache and no timeout
        // interceptor.
        mFastClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new GalvizaHeaderIntercept())
                .addInterceptor(new ChangeUrlIntercept(ChangeUrlIntercept.URL_TYPE_API))
                .eventListenerFactory(MamMuliEventListener.createMamEventListener(EventListenerHolder.INSTANCE))
                .build();

        // Upload client: connect timeout in milliseconds from HttpTimeOutConfig, 15-minute read
        // and write, upload-type URL rewriting, and both OkHttp's connection-failure retry and
        // RetryIntercepter with 3 attempts.
        mUploadClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(HttpTimeOutConfig.getInstance().getConnectTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MINUTES)
                .readTimeout(TIMEOUT, TimeUnit.MINUTES)
                .addInterceptor(new GalvizaHeaderIntercept())
                .addInterceptor(new ChangeUrlIntercept(ChangeUrlIntercept.URL_TYPE_UPLOAD))
                .eventListenerFactory(MamMuliEventListener.createMamEventListener(EventListenerHolder.INSTANCE))
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryIntercepter(MAX_RETRY_TIMES))
                .build();

        generateCache(null, null);

        Networking.initialize(VshowApplication.getInstance(), client);
    }

    /**
     * These accessors, like getOkHttpClient and getCacheOkHttpClient below, return null before
     * init.
     */
    public OkHttpClient getFastOkHttpClient() {
        return mFastClient;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public OkHttpClient getCacheOkHttpClient() {
        return mCacheClient;
    }

    public OkHttpClient getUploadOkHttpClient() {
        return mUploadClient;
    }

    /**
     * Multipart request for upload(): replaces the builder's parts with videoFile, picFile and an
     * optional musicFile, and reports progress for the video part alone to the callback.
     */
    class MyANRequest extends RequestHandle {
        private File videoFile;
        private HttpCallback callback;
        private File picFile;
        private File musicFile;

        public MyANRequest(RequestHandle.MultiPartBuilder builder, File videoFile, HttpCallback callback, File picFile, File musicFile) {
            super(builder);
            this.videoFile = videoFile;
            this.callback = callback;
            this.picFile = picFile;
            this.musicFile = musicFile;
        }

        @Override
        public RequestBody getMultiPartRequestBody() {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            MediaType mediaType = MediaType.parse("application/octet-stream");

            // A fixed extension is appended to each file's own name, so "clip" is sent as
            // "clip.mp4" and "clip.mp4" as "clip.mp4.mp4".
            builder.setType(MultipartBody.FORM)
                    .addFormDataPart("videoFile", videoFile.getName() + ".mp4",
                            createCustomRequestBody(MultipartBody.FORM, videoFile, new ProgressListener() {
                                @Override
                                public void onProgress(long max, long progress, boolean complete) {
                                    // progress arrives as the bytes still to send, so max −
                                    // progress is the bytes written, scaled to 0..95. For a
                                    // 1,000,000-byte video, 500,000 bytes written gives 47 and the
                                    // last chunk gives 95; this listener never reports above 95.
                                    long tmp = max - progress;
                                    HttpUtils.this.onProgress(callback, (int) (tmp * 95 / max));
                                }
                            }))
                    .addFormDataPart("imageFile", picFile.getName() + ".webp", RequestBody.create(mediaType, picFile));
            if (musicFile != null){
                builder.addFormDataPart("musicFile", musicFile.getName() + ".mp3", RequestBody.create(mediaType, musicFile));
            }

            return builder.build();
        }

        /**
         * Streams file in 2048-byte reads and, after each write, calls listener with the total
         * length, the bytes left and whether none remain.
         */
        private RequestBody createCustomRequestBody(final MediaType contentType, final File file,
                                                    final ProgressListener listener) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return contentType;
                }

                @Override
                public long contentLength() {
                    // Length is read from the file on each call, so the declared length matches
                    // what writeTo sends only while the file stays the same size.
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Source source = null;
                    try {
                        source = Okio.source(file);
                        Buffer buf = new okio.Buffer();
                        Long remaining = contentLength();
                        for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                            sink.write(buf, readCount);
                            // remaining is decremented before the call, so for a 5000-byte file
                            // the first report is (5000, 2952, false) and the last is (5000, 0,
                            // true).
                            listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                        // Logged and rethrown so the request still fails and takes the error path.
                        throw e;
                    } finally {
                        Util.closeQuietly(source);
                    }
                }
            };
        }
    }

    /**
     * Null-safe forwarder used by the upload progress listener.
     */
    private void onProgress(HttpCallback callback, int progress) {
        if (callback != null) callback.onProgress(progress);
    }

    /**
     * Reports one stats event, id 200013, with item type PoolDnsError and the failing domain.
     */
    private void logWhenPoolConnectFail(String errorDomain){
        Event1Min event1Min = StatsReporter.getInstance().createEvent(200013);
        event1Min.item_type = "PoolDnsError";
        event1Min.extra_1 = errorDomain;
        StatsReporter.getInstance().report(event1Min, false);
    }

    /**
     * Adapter from the networking library's callbacks to an HttpCallback. onParseResponse reads
     * and parses the body into mBody and mBaseResp; onResponse then reports timing and calls
     * onSuccess, which reads those fields, so it relies on onParseResponse being called first. A
     * connection failure is retried once per URL through mRetrySet before errors are mapped and
     * forwarded.
     */
    public class DefaultOkHttpResponseListener implements UploadCallback {

        private HttpCallback callback;
        private BaseResponse mBaseResp;
        private String mBody;
        private RequestHandle mANRequest;
        private long mStartTime;
        /**
         * URLs this listener has already retried once; a copy-on-write set, so the library's
         * callback threads can read and update it without external locking.
         */
        private Set<String> mRetrySet = new CopyOnWriteArraySet<>();

        /**
         * Without a handle, the connection-failure retry in onError(RequestError) is skipped.
         */
        public DefaultOkHttpResponseListener(HttpCallback callback) {
            this(callback, null);
        }

        /**
         * Bandwidth sampling and the duration clock start with the listener, not with each
         * attempt, so a retried request's duration includes the first try.
         */
        public DefaultOkHttpResponseListener(HttpCallback callback, RequestHandle ctx) {
            this.callback = callback;
            this.mANRequest = ctx;
            mStartTime = System.currentTimeMillis();
            DeviceBandwidthSampler.getInstance().startSampling();
        }

        /**
         * Each failure path reports through onError(String, Response) and returns the empty
         * string, so the caller goes on with "" as the body.
         */
        private String checkResponse(Response response) {
            if (response == null || response.body() == null) {
                onError("empty response", response);
                return "";
            }

            String ret;
            try {
                // string() consumes the body, so it can be read only once per response.
                ret = response.body().string();
            } catch (IOException e) {
                onError("io error when get response data", response);
                return "";
            }

            if (ret == null) {
                onError("response body empty", response);
                return "";
            }

            return ret;
        }

        @Override
        public void onParseResponse(Response response) {
            if (callback != null && callback.onHookSuccess(response)) { // 如果钩子函数处理过，则直接返回, Flow控制不用改
                return;
            }

            mBody = checkResponse(response);
            if (null != callback)
                callback.onParseResponse(mBody);
            // If JsonUtils returns null, onSuccess treats the call as a success and passes mBody
            // through unchanged.
            mBaseResp = JsonUtils.fromJson(mBody, BaseResponse.class);

            // A parsed response clears this URL from mRetrySet, so a later connection failure on
            // the same handle can be retried again.
            if (null != mANRequest) {
                mRetrySet.remove(mANRequest.getUrl());
            }
        }

        @Override
        public void onError(RequestError anError) {
            // A "Failed to connect to" message while the device reports a connection triggers one
            // automatic retry per URL. A domain resolved through pool DNS is first reported and
            // marked failed in IpManager; then the same handle is reissued with this listener and
            // the URL recorded. A second such failure for that URL falls through to normal error
            // handling.
            String errorInfo = anError.getMessage();
            if (errorInfo != null) {
                if (errorInfo.contains("Failed to connect to") && mANRequest != null
                        && NetworkUtils.isConnected(AppContextHolder.get())) {
                    String domain = getHost(mANRequest.getUrl());
                    if(IpManager.Companion.getInstance().getDomainDnsType(domain) == IpManager.DnsType.POOL){
                        logWhenPoolConnectFail(domain);
                        IpManager.Companion.getInstance().markDomainFailed(domain);
                    }
                    if (!mRetrySet.contains(mANRequest.getUrl())) {
                        // Returning here skips stopSampling and the callback, so sampling
                        // continues across the retry and the callback hears only the final
                        // outcome.
                        mANRequest.getAsOkHttpResponse(this);
                        mRetrySet.add(mANRequest.getUrl());
                        return;
                    }
                }
            }

            DeviceBandwidthSampler.getInstance().stopSampling();

            Response response = anError.getResponse();
            // A cancellation is dropped when there is no callback or it ignores cancel errors,
            // which is the HttpCallback default. Otherwise the error is marked -111 with an empty
            // message and logged. Only its message and response go on to onError(String,
            // Response), which picks the callback's code itself.
            if ("requestCancelledError".equals(anError.getErrorDetail())) {
                if (null == callback || callback.isIgnoreCancelError()) {
                    Logger2.warn(TAG, "ignore cancel request error");

                    return;
                }

                String extra = "cancel request: ";
                if (null != response && null != response.request()) {
                    extra += response.request().toString();
                }

                Logger2.info(TAG, extra);

                anError.setErrorCode(-111);
                anError.setErrorMessage("");
            }
            onError(anError.getMessage(), response);
        }

        @Override
        public void onResponse(Response response) {
            //上报网络信息统计结果
            if (mStartTime != 0) {
                // Durations are reported only when strictly positive and at most 60000 ms: a start
                // at 1000 and an end at 1500 reports 500, and an end at 62000 reports nothing.
                long endTime = System.currentTimeMillis();
                if (endTime > mStartTime && endTime <= (mStartTime + 1000 * 60)) {
                    NetworkMonitor.getInstance().reportRequestDuration(endTime - mStartTime);
                }
            }

            DeviceBandwidthSampler.getInstance().stopSampling();

            // A failure status goes to onError with the reason phrase; a success status can still
            // become an error in onSuccess when the JSON envelope says so.
            if (response.isSuccessful()) {
                onSuccess();
            } else {
                onError(response.message(), response);
            }

            // Clearing the URL after any response resets the one-retry allowance for the next
            // connection failure.
            if (null != mANRequest) {
                mRetrySet.remove(mANRequest.getUrl());
            }
        }

        /**
         * Maps a message to a callback code. Connection-level texts give -99 with the raw text and
         * mark the network disconnected. Texts containing "com." give -99 with the app's
         * network-unavailable text and also mark it disconnected. Other texts give -101 without a
         * response and -99 with one, and an empty text gives -99 with "". For example "Unable to
         * resolve host api" gives onError(-99, that text).
         */
        private void onError(String err, Response response) {
            // Logged through the singleton even when no callback is set.
            getInstance().debug(response, err);
            if (callback == null) { // no need to call error
                return;
            }

            if (callback.onHookError(response)) { // 钩子函数已经处理过，则直接返回, Flow控制不用改
                return;
            }

            if (!TextUtils.isEmpty(err)) {
                if (err.contains("Failed to connect to") ||
                        err.contains("Unable to resolve host") ||
                        err.contains("No route to host")) {
                    callback.onError(-99, err);
                    NetworkUtils.setConnected(false);
                } else if (err.contains("com.")) {
                    callback.onError(-99, VshowApplication.getInstance().getNetworkUnavailableText());
                    NetworkUtils.setConnected(false);
                } else {
                    if (response == null) {
                        callback.onError(-101, err);
                    } else {
                        callback.onError(-99, err);
                    }
                }
            } else {
                callback.onError(-99, "");
            }
        }

        /**
         * A parsed envelope that reports failure becomes an error with the server's own code and
         * message. Otherwise, including when no envelope could be parsed, the raw body goes to
         * onSuccess.
         */
        private void onSuccess() {
            if (callback == null) {
                return;
            }

            if (null != mBaseResp && !mBaseResp.isSuccessful()) {
                callback.onError(mBaseResp.getCode(), mBaseResp.getMsg());
                Log.e(TAG, mBaseResp.getCode() + mBaseResp.getMsg());
            } else {
                callback.onSuccess(mBody);
            }
        }
    }

    /**
     * Request for one segment of a resumable upload. The constructor turns offset into an
     * inclusive byte range and sets the range and session headers, and getRequestBody streams just
     * that range from the file.
     */
    static class UploadSegmentRequest extends RequestHandle {
        private File mFile;
        private long mOffset;
        private long mContentLength;

        public UploadSegmentRequest(RequestHandle.PostRequestBuilder builder, String id, File file,
                                    String filename, long offset) {
            super(builder);

            // A zero offset is the first byte to send, while a nonzero offset is taken as the last
            // byte already sent, so sending starts at offset + 1. For a 1,000,000-byte file,
            // offset 0 gives bytes 0-524287 with length 524288. Offset 524287 gives bytes
            // 524288-999999 with length 475712: the end was capped at the file size and then
            // reduced by one.
            long fileSize = file.length();
            //左闭右闭
            long contentRangeEnd = offset + SEGMENT_LEN;
            contentRangeEnd = Math.min(contentRangeEnd, fileSize);
            if (offset == 0) {
                --contentRangeEnd;
            }
            if (contentRangeEnd == fileSize) {//最后一片 最后一个字节偏移为文件大小减一
                --contentRangeEnd;
            }

            long contentRangeBegin = (offset != 0 ? offset + 1 : offset);

            // The length is the segment size or the bytes left from begin, whichever is smaller,
            // which equals end − begin + 1 in both examples above.
            mContentLength = Math.min(SEGMENT_LEN, fileSize - contentRangeBegin);
            String contentRangeLine = "bytes " + contentRangeBegin + "-" + contentRangeEnd + "/" + fileSize;
            builder.addHeaders("Session-ID", id);
            builder.addHeaders("Content-Type", "application/octet-stream");
            builder.addHeaders("X-Content-Range", contentRangeLine);
            // The inclusive end also goes in its own header; Content-Length carries the same value
            // the body's contentLength reports.
            builder.addHeaders("X-Transset-Content-End", String.valueOf(contentRangeEnd));
            builder.addHeaders("Content-Length", String.valueOf(mContentLength));
            String str = "attachment; filename=\"" + filename + "\"";
            builder.addHeaders("Content-Disposition", str);

            mFile = file;
            // mOffset stores the begin byte, not the offset argument, so the body starts at the
            // first byte of the range.
            mOffset = contentRangeBegin;
        }

        @Override
        public RequestBody getRequestBody() {
            return createRequestBody(mFile, mOffset, mContentLength);
        }

        /**
         * Skips to offset, then copies at most length bytes, stopping at length or end of file,
         * and flushes the sink.
         */
        private RequestBody createRequestBody(final File file, final long offset,
                                              final long length) {
            return new RequestBody() {
                @Override
                public long contentLength() {
                    return length;
                }
                @Override
                public MediaType contentType() {
                    return STREAM;
                }
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Source source = null;
                    try {
                        InputStream in = new FileInputStream(file);
                        in.skip(offset);
                        source = Okio.source(in);
                        Buffer buf = new Buffer();
                        long remaining = contentLength();
                        // Capping each read at remaining keeps the last read inside the segment:
                        // with 475712 bytes left there are 232 reads of 2048 and then one of 576.
                        for (long readCount; (readCount = source.read(buf, Math.min(remaining, 2048))) != -1; ) {
                            sink.write(buf, readCount);
                            remaining -= readCount;
                            if (remaining == 0) {
                                break;
                            }
                        }
                        sink.flush();
                    } catch (Exception e) {
                        Logger2.logException(e);
                        throw e;
                    } finally {
                        Util.closeQuietly(source);
                    }
                }
            };
        }
    }

    /**
     * Resolves host with the general client's DnsImpl and returns the first non-null address as
     * text. Returns null when the lookup throws or yields no address; client must already be set
     * by init.
     */
    public String getDnsIP(String host) {
        List<InetAddress> addressList = null;
        try {
            addressList = client.dns().lookup(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        String dns = null;
        if (addressList != null) {
            for (InetAddress address : addressList) {
                if (address != null) {
                    dns = address.getHostAddress();
                    break;
                }
            }
        }
        return dns;
    }

    /**
     * Application-level interceptor on the general client. A GET that carries Self-Cache-Control
     * while NetworkUtils reports no connection is switched to FORCE_CACHE, so OkHttp answers from
     * its disk cache alone, or with a 504 when nothing is stored.
     */
    public static class RequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String cacheControl = chain.request().header(HEADER_SELF_CACHE_CONTROL);
            if ("GET".equals(request.method()) && !TextUtils.isEmpty(cacheControl)
                    && !NetworkUtils.isConnected(AppContextHolder.get())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            return chain.proceed(request);
        }
    }

    public static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String cacheControl = chain.request().header(HEADER_SELF_CACHE_CONTROL);
            if ("GET".equals(request.method()) && !TextUtils.isEmpty(cacheControl)) {
                request = request.newBuilder()
                        .removeHeader(HEADER_SELF_CACHE_CONTROL)
                        .build();
                Response response = chain.proceed(request);
                String cacheControl2 = response.header("Cache-Control");
                Logger2.debug(TAG, "cacheControl =" + cacheControl2);
                Logger2.debug(TAG, "requestCacheControl =" + cacheControl);
                if (response.isSuccessful() && (cacheControl2 == null || cacheControl2.contains("no-store") ||
                        cacheControl2.contains("no-cache") || cacheControl2.contains("must-revalidate"))) {
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", cacheControl)
                            .build();
                }
                return response;
            }
            // Requests without the marker, or not GET, pass through unchanged.
            return chain.proceed(request);
        }
    }

    /**
     * Parses the body as a SimpleResponse of mType and hands on its data; a null result makes
     * HttpCallback.onSuccess report -100. The three-argument constructor ignores cancel errors.
     */
    public static class DataCallback<T> extends HttpCallback<T> {
        private Type mType;

        public DataCallback(Type type, network.core.callback.DataCallback<T> dataCallback, ErrorCallback errorCallback, boolean ignoreCancelError) {
            super(dataCallback, errorCallback);
            setIgnoreCancelError(ignoreCancelError);
            mType = type;
        }

        public DataCallback(Type type, network.core.callback.DataCallback<T> dataCallback, ErrorCallback errorCallback) {
            this(type, dataCallback, errorCallback, true);
        }

        @Override
        public T parseResponse(String response) {
            SimpleResponse<T> tmpResp = SimpleResponse.fromJson(response, mType);
            if (tmpResp != null) {
                return tmpResp.getData();
            }

            return null;
        }
    }

    /**
     * Works like DataCallback for list payloads through ListDataResponse; cancel errors keep the
     * HttpCallback default of being ignored.
     */
    public static class ListDataCallback<T> extends HttpCallback<List<T>> {
        private Type mType;

        public ListDataCallback(Type type, network.core.callback.DataCallback<List<T>> dataCallback, ErrorCallback errorCallback) {
            super(dataCallback, errorCallback);
            mType = type;
        }

        @Override
        public List<T> parseResponse(String response) {
            ListDataResponse<T> tmpResp = ListDataResponse.fromJson(response, mType);
            if (tmpResp != null) {
                return tmpResp.getData();
            }

            return null;
        }
    }

    /**
     * Parses the whole body into a BaseResponse; the two-argument form keeps cancel errors
     * ignored.
     */
    public static class BaseResponseCallback extends HttpCallback<BaseResponse> {
        public BaseResponseCallback(network.core.callback.DataCallback<BaseResponse> dataCallback, ErrorCallback errorCallback, boolean ignoreCancelError) {
            super(dataCallback, errorCallback);
            setIgnoreCancelError(ignoreCancelError);
        }

        public BaseResponseCallback(network.core.callback.DataCallback<BaseResponse> dataCallback, ErrorCallback errorCallback) {
            super(dataCallback, errorCallback);
        }

        @Override
        public BaseResponse parseResponse(String response) {
            return BaseResponse.fromJson(response);
        }
    }

    /**
     * Delivers the body text unchanged, so any non-null body, even an empty one, reaches onData.
     */
    public static class StringCallback extends HttpCallback<String> {
        public StringCallback(network.core.callback.DataCallback<String> dataCallback, ErrorCallback errorCallback, boolean ignoreCancelError) {
            super(dataCallback, errorCallback);
            setIgnoreCancelError(ignoreCancelError);
        }

        public StringCallback(network.core.callback.DataCallback<String> dataCallback, ErrorCallback errorCallback) {
            super(dataCallback, errorCallback);
        }

        @Override
        public String parseResponse(String response) {
            return response;
        }
    }

    /**
     * Result sink used by every helper, with two delivery modes. An HttpResultListener receives
     * the raw JSON with code 0, or the error code. A DataCallback and ErrorCallback pair receives
     * the typed value made by parseResponse. When both are set, the listener wins. Hooks work only
     * through the ErrorCallback.
     */
    public static class HttpCallback<T> {
        private HttpResultListener mListener = null;
        private network.core.callback.DataCallback<T> mResponseCallback = null;
        private ErrorCallback mErrorCallback = null;
        private Object mRequestData = null;
        /**
         * Echoed back to the HttpResultListener with each result, along with mRequestData.
         */
        private int mRequestType;
        /**
         * Set by onParseResponse before onSuccess reads it; stays null until parsing runs.
         */
        private T mResponseData = null;
        /**
         * Defaults to true, so a cancelled request is dropped silently unless
         * setIgnoreCancelError(false) is called.
         */
        private boolean mIsIgnoreCancelError = true;
        /**
         * Only the protected constructor sets this; the helpers pass it to setWorkThread to choose
         * the delivery thread.
         */
        private boolean mObserveOnWorkThread = false;

        protected HttpCallback(boolean observeOnWorkThread) {
            mObserveOnWorkThread = observeOnWorkThread;
        }

        public HttpCallback() {
        }

        public HttpCallback(network.core.callback.DataCallback<T> dataCallback, ErrorCallback errorCallback) {
            mResponseCallback = dataCallback;
            mErrorCallback = errorCallback;
        }

        public HttpCallback(HttpResultListener resultLising, int requestId) {
            this(resultLising, requestId, null);
        }

        public HttpCallback(HttpResultListener resultListener, int requestType, Object requestData) {
            mListener = resultListener;
            mRequestType = requestType;
            mRequestData = requestData;
        }

        /**
         * With neither receiver set, the error is discarded.
         */
        public void onError(int errorCode, String errorString) {
            if (mListener != null) {
                mListener.AfOnResult(mRequestType, errorCode, errorString, null, mRequestData);
            } else if (mErrorCallback != null) {
                mErrorCallback.onError(errorCode, errorString);
            }
        }

        /**
         * 钩子函数. 请小心使用
         *
         * @param response
         * @return true: 表示此事件已处理,不再继续进行默认处理
         *          false: 表示事件需要继续转化为 Callback进行处理
         */
        public boolean onHookError(Response response) {
            // Without an ErrorCallback this hook answers false, so the default error handling
            // runs.
            return (mErrorCallback != null ) && mErrorCallback.onFailedResponse(response);
        }

        /**
         * 钩子函数. 请小心使用
         *
         * @param response
         * @return true: 表示此事件已处理,不再继续进行默认处理
         *          false: 表示事件需要继续转化为 Callback进行处理
         */
        public boolean onHookSuccess(Response response) {
            // The success hook is also served by the ErrorCallback, not the DataCallback.
            return (mErrorCallback != null) && mErrorCallback.onSuccessResponse(response);
        }

        /**
         * No-op by default; upload() drives it with values from 0 to 95.
         */
        public void onProgress(int i) {
        }

        /**
         * Exceptions thrown by the receivers are caught and logged together with the body, so they
         * do not propagate to the caller of onSuccess.
         */
        public void onSuccess(String jsonString) {
            try {
                if (mListener != null) {
                    mListener.AfOnResult(mRequestType, 0, "", jsonString, mRequestData);
                } else if (mResponseCallback != null) {
                    if (mResponseData != null) {
                        mResponseCallback.onData(mResponseData);
                    } else {
                        // Null parsed data, such as from the base parseResponse, becomes error
                        // -100 with the body appended.
                        onError(-100, "Failed to parse response " + jsonString);
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, "response " + jsonString);
                Logger2.logException(e);
            }
        }

        protected void onParseResponse(String response) {
            // Both request paths in this class call this with the body before they call onSuccess.
            mResponseData = parseResponse(response);
        }

        /**
         * The base version logs a warning and returns null; subclasses override it.
         */
        protected T parseResponse(String response) {

            Logger2.warn(TAG, "must implement parseResponse");
            return null;
        }

        boolean isIgnoreCancelError() {
            return mIsIgnoreCancelError;
        }

        public void setIgnoreCancelError(boolean ignoreCancelError) {
            mIsIgnoreCancelError = ignoreCancelError;
        }

        boolean isObserveOnWorkThread() {
            return mObserveOnWorkThread;
        }
    }

    /**
     * progress receives the bytes still to send, not the bytes sent, because
     * createCustomRequestBody passes it that way.
     */
    interface ProgressListener {
        void onProgress(long max, long progress, boolean complete);
    }
}
