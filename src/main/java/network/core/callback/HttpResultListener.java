package network.core.callback;

/**
 * Listener-style result of a request: (request code, result code, message, response, extra).
 */
public interface HttpResultListener {
    void AfOnResult(int what, int code, String msg, Object data, Object extra);
}
