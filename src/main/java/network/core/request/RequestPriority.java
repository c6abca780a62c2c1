package network.core.request;

/**
 * Order in which queued requests are started; IMMEDIATE first.
 */
public enum RequestPriority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
