/*
 * Builders gather the URL, headers, priority, client and body, then build a handle whose
 * constructor fixes the method code that buildRequest uses. getAsOkHttpResponse queues run on
 * Networking's executor, which builds a fresh OkHttp request, executes it on the worker thread and
 * hands the result to an UploadCallback through deliver. cancel and run share the volatile
 * cancelled flag and the current call, so a cancel from another thread stops either a queued run
 * or one already in flight.
 */
package network.core.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.core.Networking;
import network.core.error.RequestError;
import network.core.upload.ProgressRequestBody;
import network.core.upload.UploadCallback;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * One request built by a GET, POST or multipart builder. getAsOkHttpResponse queues it on the
 * request executor by priority; each call makes a new OkHttp call, so a handle may be re-run.
 */
public class RequestHandle<T> {
    /**
     * Handler bound to the main looper. deliver posts callbacks through it unless the builder
     * asked for the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Type used for a string body that has no content type and for every uploaded file part.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Builder<?> builder;
    private final int method;
    private volatile boolean cancelled;
    /**
     * The OkHttp call of the current run, set in run. cancel reads it to stop a request that is
     * already on the wire.
     */
    private volatile Call call;

    private static final int GET = 0, POST = 1, MULTIPART = 2;

    public RequestHandle(GetRequestBuilder builder) {
        this.builder = builder;
        this.method = GET;
    }

    public RequestHandle(PostRequestBuilder builder) {
        this.builder = builder;
        this.method = POST;
    }

    public RequestHandle(MultiPartBuilder builder) {
        this.builder = builder;
        this.method = MULTIPART;
    }

    public String getUrl() {
        return builder.url;
    }

    public RequestPriority getPriority() {
        return builder.priority;
    }

    /**
     * Only for a POST handle: the cast throws ClassCastException for the other builders, and
     * buildRequest calls this only when method is POST. A string body wins over form parameters;
     * otherwise the form is built from bodyParameters in insertion order, and it is empty if none
     * were added.
     */
    public RequestBody getRequestBody() {
        PostRequestBuilder post = (PostRequestBuilder) builder;
        if (post.stringBody != null) {
            // A set content type is parsed as given, e.g. "application/json; charset=utf-8".
            // Without one, the body is sent as octet-stream.
            MediaType type = post.contentType != null ? MediaType.parse(post.contentType) : OCTET_STREAM;
            return RequestBody.create(type, post.stringBody);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : post.bodyParameters.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    /**
     * Plain parameters are added before files, each in the order they were added. Each file part
     * takes the file's own name as its filename, so {"avatar": /x/me.png} yields part avatar with
     * filename me.png.
     */
    public RequestBody getMultiPartRequestBody() {
        MultiPartBuilder multi = (MultiPartBuilder) builder;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : multi.parameters.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : multi.files.entrySet()) {
            File file = entry.getValue();
            body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
        }
        return body.build();
    }

    Request buildRequest() {
        Request.Builder request = new Request.Builder().url(builder.url);
        for (Map.Entry<String, String> entry : builder.headers.entrySet()) {
            // header replaces any earlier value for the same name, so each map key is sent once.
            request.header(entry.getKey(), entry.getValue());
        }
        if (method == GET) {
            request.get();
            // Cache control is only applied to GET, and only GetRequestBuilder can set it.
            if (builder.maxAge != null) {
                request.cacheControl(builder.maxAge);
            }
        } else if (method == POST) {
            request.post(getRequestBody());
        } else {
            // Multipart bodies are wrapped in ProgressRequestBody; POST bodies are not.
            request.post(new ProgressRequestBody(getMultiPartRequestBody()));
        }
        return request.tag(this).build();
    }

    /**
     * Queues the request. onParseResponse runs on the worker thread; onResponse and onError are
     * delivered on the main thread unless the builder asked for the work thread.
     */
    public void getAsOkHttpResponse(UploadCallback listener) {
        Networking.execute(this, () -> run(listener));
    }

    private void run(UploadCallback listener) {
        // A handle cancelled while still queued never reaches the network and reports a cancel
        // error.
        if (cancelled) {
            deliver(() -> listener.onError(new RequestError(RequestError.REQUEST_CANCELLED_ERROR, null)));
            return;
        }
        OkHttpClient client = builder.client != null ? builder.client : Networking.getClient();
        Response response;
        try {
            call = client.newCall(buildRequest());
            // Covers a cancel that ran between the check above and the assignment of call, when
            // cancel found call still null.
            if (cancelled) {
                call.cancel();
            }
            response = call.execute();
        } catch (IOException | RuntimeException e) {
            // An exception raised after a cancel is reported as a cancel, not as a connection
            // error.
            RequestError error = cancelled ? new RequestError(RequestError.REQUEST_CANCELLED_ERROR, null)
                    : new RequestError(e);
            deliver(() -> listener.onError(error));
            return;
        }
        // A successful response is parsed here on the worker thread before delivery. A non-2xx
        // response skips parsing but still reaches onResponse, not onError.
        if (response.isSuccessful()) {
            listener.onParseResponse(response);
        }
        deliver(() -> {
            // The response is closed once onResponse returns or throws, so onResponse must read
            // what it needs before returning.
            try {
                listener.onResponse(response);
            } finally {
                Util.closeQuietly(response);
            }
        });
    }

    private void deliver(Runnable runnable) {
        // With workThread, the callback runs at once on the executor thread; otherwise it is
        // posted to the main thread and runs later.
        if (builder.workThread) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public void cancel(boolean force) {
        // The flag is set before call is read. run checks the flag after assigning call, so that
        // check cancels any call this read missed.
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return cancelled;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * Defaults are MEDIUM priority, delivery on the main thread, Networking's shared client
         * and no cache control.
         */
        RequestPriority priority = RequestPriority.MEDIUM;
        boolean workThread;
        OkHttpClient client;
        CacheControl maxAge;

        Builder(String url) {
            this.url = url;
        }

        public B setPriority(RequestPriority priority) {
            this.priority = priority;
            return (B) this;
        }

        public B setWorkThread(boolean workThread) {
            this.workThread = workThread;
            return (B) this;
        }

        public B setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return (B) this;
        }

        public B addHeaders(String key, String value) {
            headers.put(key, value);
            return (B) this;
        }

        public B addHeaders(Map<String, String> map) {
            headers.putAll(map);
            return (B) this;
        }

        public abstract RequestHandle build();
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        /**
         * For example, (60, SECONDS) lets this GET accept a cached response up to a minute old.
         */
        public GetRequestBuilder setMaxAgeCacheControl(int maxAge, TimeUnit timeUnit) {
            this.maxAge = new CacheControl.Builder().maxAge(maxAge, timeUnit).build();
            return this;
        }

        @Override
        public RequestHandle build() {
            return new RequestHandle(this);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        String stringBody;
        String contentType;
        final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addStringBody(String body) {
            // Calling again replaces the earlier body, and once a body is set, bodyParameters are
            // ignored.
            this.stringBody = body;
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> map) {
            bodyParameters.putAll(map);
            return this;
        }

        @Override
        public RequestHandle build() {
            return new RequestHandle(this);
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        final Map<String, String> parameters = new LinkedHashMap<>();
        final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> map) {
            parameters.putAll(map);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> map) {
            files.putAll(map);
            return this;
        }

        @Override
        public RequestHandle build() {
            return new RequestHandle(this);
        }
    }
}
