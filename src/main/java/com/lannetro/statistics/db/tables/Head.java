package com.lannetro.statistics.db.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The device and user header that stored events point at (table `head`); a new row is written
 * when any of its values changes (md5 of the values).
 */
@Entity(tableName = "head")
public class Head {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String deviceId;
    public String userId;
    public String brand;
    public String model;
    public String osVersion;
    public String systemLanguage;
    public String platform;
    public String appVersion;
    public String channel;
    public String gaid;
    public String spcode;
    public String md5;
}
