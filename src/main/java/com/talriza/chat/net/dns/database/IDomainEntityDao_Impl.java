/*
 * Room data-access implementation for the domain table that inserts, updates, clears and reads
 * DomainEntity rows. Each write runs in its own transaction, which is marked successful only after
 * the statement completes, so an exception lets endTransaction roll it back. The IP list crosses
 * the column as a string through one shared StringTypeConverter: someObjectListToString when
 * binding and stringToSomeObjectList when reading. Pooled statements and queries are released in
 * finally blocks so they can be reused.
 */
package com.talriza.chat.net.dns.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IDomainEntityDao_Impl implements IDomainEntityDao {
    private final RoomDatabase __db;
    /**
     * One converter instance serves both adapters and the read path.
     */
    private final StringTypeConverter __stringTypeConverter = new StringTypeConverter();

    private final EntityInsertionAdapter<DomainEntity> __insertionAdapterOfDomainEntity;
    private final EntityDeletionOrUpdateAdapter<DomainEntity> __updateAdapterOfDomainEntity;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public IDomainEntityDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfDomainEntity = new EntityInsertionAdapter<DomainEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE replaces a row whose id already exists, so inserting the output of
                // buildEntityList again overwrites rows 0..n-1 instead of failing.
                return "INSERT OR REPLACE INTO `domain` (`id`,`domain`,`ipList`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DomainEntity domainEntity) {
                // Placeholders are 1-based and follow the column order of the query: id, domain,
                // ipList.
                supportSQLiteStatement.bindLong(1, domainEntity.getId());
                if (domainEntity.getDomain() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, domainEntity.getDomain());
                }
                // A null converter result is bound as SQL NULL instead of being passed to
                // bindString.
                String stringElement = __stringTypeConverter.someObjectListToString(domainEntity.getIpList());
                if (stringElement == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, stringElement);
                }
            }
        };
        this.__updateAdapterOfDomainEntity = new EntityDeletionOrUpdateAdapter<DomainEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // The id appears twice, once in SET and once as the fourth placeholder in WHERE,
                // and both are bound from getId, so the row keeps its key. OR ABORT stops the
                // statement on a constraint failure.
                return "UPDATE OR ABORT `domain` SET `id` = ?,`domain` = ?,`ipList` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DomainEntity domainEntity) {
                supportSQLiteStatement.bindLong(1, domainEntity.getId());
                if (domainEntity.getDomain() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, domainEntity.getDomain());
                }
                String stringElement = __stringTypeConverter.someObjectListToString(domainEntity.getIpList());
                if (stringElement == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, stringElement);
                }
                // Binds the WHERE id, so an item whose id has no row updates nothing.
                supportSQLiteStatement.bindLong(4, domainEntity.getId());
            }
        };
        // Reusable statement without parameters that empties the whole table.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM domain";
            }
        };
    }

    @Override
    public void insert(DomainEntity domainEntity) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDomainEntity.insert(domainEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<DomainEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so a failure part-way rolls back every row
            // of the call.
            __insertionAdapterOfDomainEntity.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(List<DomainEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the update once for each list item.
            __updateAdapterOfDomainEntity.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the pooled
        // statement is returned even when the delete throws.
        SupportSQLiteStatement acquire = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(acquire);
        }
    }

    @Override
    public List<DomainEntity> getAllIpList() {
        // Takes zero bound arguments; the column aliases let getColumnIndexOrThrow find each
        // column by name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `domain`.`id` AS `id`, `domain`.`domain` AS `domain`, `domain`.`ipList` AS `ipList` FROM domain", 0);
        __db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "domain");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ipList");
            // Sized to the row count, so the list does not grow while it is filled.
            ArrayList<DomainEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DomainEntity domainEntity = new DomainEntity();
                domainEntity.setId(query.getLong(columnIndexOrThrow));
                // A NULL domain column becomes a null domain. A NULL ipList column reaches the
                // converter as null, which returns an empty list.
                domainEntity.setDomain(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                domainEntity.setIpList(__stringTypeConverter.stringToSomeObjectList(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3)));
                arrayList.add(domainEntity);
            }
            return arrayList;
        } finally {
            // Closes the cursor before the query object goes back to the pool.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns an empty list because no type converter has to be supplied from outside; this class
     * creates its converter directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
