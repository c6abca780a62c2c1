package lib.app.status.common.resolver;

/**
 * Turns one pasted link into its result (e.g. the media items behind a post). resolve runs off the
 * main thread; a canceled task's result is dropped.
 */
public abstract class ResolveTask<T> {
    private volatile boolean canceled;

    public abstract T resolve(String url) throws Exception;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void onDestroy() {
        cancel();
    }
}
