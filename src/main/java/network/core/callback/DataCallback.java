package network.core.callback;

/**
 * Receives the parsed data of a successful response.
 */
public interface DataCallback<T> {
    void onData(T data);
}
