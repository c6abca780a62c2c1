/*
 * Carries why a request failed. A transport exception gets the detail CONNECTION_ERROR, while a
 * cancel is built with REQUEST_CANCELLED_ERROR and a null response.
 */
package network.core.error;

import okhttp3.Response;

/**
 * A failed request: a transport exception, or a cancel (detail "requestCancelledError").
 */
public class RequestError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";

    private String errorDetail;
    /**
     * Stays 0 unless setErrorCode is called.
     */
    private int errorCode = 0;
    private String errorMessage;
    private Response response;

    public RequestError(Throwable throwable) {
        super(throwable);
        errorDetail = CONNECTION_ERROR;
        // For an exception built from a cause, getMessage returns the cause's toString, e.g.
        // "java.io.IOException: timeout"; it is null only when the cause is null.
        errorMessage = getMessage();
    }

    public RequestError(String errorDetail, Response response) {
        super(errorDetail);
        this.errorDetail = errorDetail;
        this.errorMessage = errorDetail;
        // Can be null, which is what RequestHandle passes for cancels.
        this.response = response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Response getResponse() {
        return response;
    }
}
