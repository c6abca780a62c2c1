/*
 * A Room entity with one row per device description for the statistics SDK; Room generates id on
 * insert, and deviceId starts empty rather than null.
 */
package com.lannetro.statistics.db.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The device as last described to the statistics SDK (table `device`).
 */
@Entity(tableName = "device")
public class Device {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Integer eventNum;
    public long updateTimestamp;
    public String deviceId = "";
    public String category;
    public String brand;
    public String model;
    public String system;
    public String systemVersion;
    public String advertisingId;
    public String language;
    /**
     * These boxed Integers can be stored as null, unlike the int fields.
     */
    public Integer limitedAdTracking;
    public Integer limitedNotifications;
    public Integer limitedDropZone;
    public Integer limitedStorage;
    /**
     * A plain int, so a new row starts at 0.
     */
    public int uploadState;
    public int pid;
}
