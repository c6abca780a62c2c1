package network.core.callback;

import okhttp3.Response;

/**
 * Receives an error code and message. The two hooks see the raw response first; returning true
 * means the hook handled it and the default handling is skipped.
 */
public interface ErrorCallback {
    void onError(int code, String msg);

    default boolean onFailedResponse(Response response) {
        return false;
    }

    default boolean onSuccessResponse(Response response) {
        return false;
    }
}
