package com.lannetro.statistics.db.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A key/value item of the statistics SDK (table `item`).
 */
@Entity(tableName = "item")
public class Item {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Integer eventNum;
    public long updateTimestamp;
    public String key = "";
    public String value = "";
    public int uploadState;
    public int pid;
}
