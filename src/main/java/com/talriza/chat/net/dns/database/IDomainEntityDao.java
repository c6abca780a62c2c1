/*
 * Room data-access methods for the domain table, where each row is a host with its IP list.
 */
package com.talriza.chat.net.dns.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The `domain` table: host name and its pooled IP list.
 */
@Dao
public interface IDomainEntityDao {
    /**
     * With REPLACE, inserting a host already stored overwrites its row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DomainEntity domainEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DomainEntity> list);

    /**
     * Only rows whose primary key already exists are changed; others in the list are left out.
     */
    @Update
    void update(List<DomainEntity> list);

    @Query("DELETE FROM domain")
    void clear();

    @Query("SELECT * FROM domain")
    List<DomainEntity> getAllIpList();
}
