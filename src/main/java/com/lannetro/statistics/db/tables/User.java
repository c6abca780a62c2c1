/*
 * A Room entity whose text fields default to empty rather than null, so a row built without them
 * stores empty strings; Room generates id on insert.
 */
package com.lannetro.statistics.db.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user known to the statistics SDK (table `user`).
 */
@Entity(tableName = "user")
public class User {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Integer eventNum;
    public long updateTimestamp;
    public String userId = "";
    public String accountType = "";
    public String registrationType = "";
    public String visitorAccountAssociation = "";
    public int uploadState;
    public int pid;
}
