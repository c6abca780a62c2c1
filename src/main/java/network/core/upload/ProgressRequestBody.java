/*
 * Passes every call straight to the wrapped RequestBody, so the content type, length and bytes
 * written are exactly those of the inner body; getRequestBody() returns that same instance.
 */
package network.core.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Wraps the multipart body of an upload request; interceptors reach the inner body through
 * getRequestBody().
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;

    public ProgressRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * Writes exactly what the wrapped body writes, so the bytes sent match an unwrapped request.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        requestBody.writeTo(sink);
    }
}
