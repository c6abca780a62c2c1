// Stand-in for androidx.room:room-rxjava2 (not served by Maven Central): the exception its DAOs throw.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
