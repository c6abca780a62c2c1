package network.core.upload;

import network.core.error.RequestError;
import okhttp3.Response;

/**
 * Raw OkHttp response listener. onParseResponse runs on the worker thread before onResponse is
 * delivered; onResponse and onError are delivered on the main thread unless the request was
 * built for the work thread.
 */
public interface UploadCallback {
    void onResponse(Response response);

    void onError(RequestError error);

    default void onParseResponse(Response response) {
    }
}
