/*
 * A Room entity for one stored statistics event. Its maps and ids are held as strings, and headId
 * refers to the head row it was recorded under.
 */
package com.lannetro.statistics.db.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored statistics event (table `event`), waiting to be sent (uploadState 0).
 */
@Entity(tableName = "event")
public class Event {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Integer eventNum;
    /**
     * A new row starts at 0, the unsent state.
     */
    public int uploadState;
    public int size;
    public long headId;
    public int pid;
    public String deviceId;
    public String sessionId;
    /**
     * Boxed Longs, so these times can be stored as null.
     */
    public Long eventDate;
    public Long eventTimestamp;
    public Long eventPreviousTimestamp;
    public String eventName;
    public String eventSource = "";
    public String eventAnchors;
    public String eventObjectId;
    public String eventParams;
    public String eventResultSet;
    public String eventReferrer;
    public String netType;
}
