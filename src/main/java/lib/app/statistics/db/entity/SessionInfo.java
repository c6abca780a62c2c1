package lib.app.statistics.db.entity;

/**
 * The statistics SDK's current session: its id, when it began and when it saw its last event.
 */
public class SessionInfo {
    public String sessionId;
    public long startTime;
    public long lastEventTime;

    public SessionInfo(String sessionId, long startTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.lastEventTime = startTime;
    }
}
