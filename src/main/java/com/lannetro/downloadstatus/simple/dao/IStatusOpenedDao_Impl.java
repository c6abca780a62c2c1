/*
 * Maps StatusOpened objects to rows of the StatusOpened table and back. Writes go through four
 * statement objects built once in the constructor, and each read method holds its own SQL text.
 * Every write runs inside beginTransaction, setTransactionSuccessful and endTransaction, so an
 * exception before the success mark rolls the change back. Methods returning Single or Completable
 * do their database work only when subscribed, while the synchronous ones run on the calling
 * thread and first call assertNotSuspendingTransaction. Every full-row read finds the five column
 * indexes by name and copies each value into a new StatusOpened through its setters.
 */
package com.lannetro.downloadstatus.simple.dao;

import android.database.Cursor;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;


import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IStatusOpenedDao_Impl
        implements IStatusOpenedDao {
    /**
     * Database that every statement, cursor and transaction in this class runs against.
     */
    private final RoomDatabase db;

    /**
     * Binds all five columns in the order of the INSERT text; insert, insertSyn and insertAll
     * share it.
     */
    private final EntityInsertionAdapter<StatusOpened> insertionAdapterOfStatusOpened;

    /**
     * Deletes by _id alone, so the other fields of the passed object play no part in which row
     * goes.
     */
    private final EntityDeletionOrUpdateAdapter<StatusOpened> deletionAdapterOfStatusOpened;

    private final EntityDeletionOrUpdateAdapter<StatusOpened> updateAdapterOfStatusOpened;

    /**
     * One compiled DELETE reused by every deleteExclude call; each acquire() must be matched by a
     * release() so the next caller can take it.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteExclude;

    public IStatusOpenedDao_Impl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfStatusOpened = new EntityInsertionAdapter<StatusOpened>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row whose _id already exists get replaced instead of
                // raising a conflict error.
                return "INSERT OR REPLACE INTO `StatusOpened` (`_id`,`open_count`,`app_type`,`last_open_time`,`last_open_date`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatusOpened value) {
                // A null _id is bound as SQL NULL; placeholders 1 to 5 follow the column list of
                // the INSERT.
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.get_id());
                }
                stmt.bindLong(2, value.getOpenCount());
                stmt.bindLong(3, value.getAppType());
                stmt.bindLong(4, value.getLastOpenTime());
                stmt.bindLong(5, value.getLastOpenDate());
            }
        };
        this.deletionAdapterOfStatusOpened = new EntityDeletionOrUpdateAdapter<StatusOpened>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StatusOpened` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatusOpened value) {
                // With a null _id the WHERE becomes _id = NULL, which matches no row, so nothing
                // is deleted.
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.get_id());
                }
            }
        };
        this.updateAdapterOfStatusOpened = new EntityDeletionOrUpdateAdapter<StatusOpened>(__db) {
            @Override
            public String createQuery() {
                // The _id is written in SET and also tested in WHERE, so the row is found by the
                // object's own id; OR ABORT stops this statement on a constraint violation.
                return "UPDATE OR ABORT `StatusOpened` SET `_id` = ?,`open_count` = ?,`app_type` = ?,`last_open_time` = ?,`last_open_date` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StatusOpened value) {
                if (value.get_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.get_id());
                }
                stmt.bindLong(2, value.getOpenCount());
                stmt.bindLong(3, value.getAppType());
                stmt.bindLong(4, value.getLastOpenTime());
                stmt.bindLong(5, value.getLastOpenDate());
                // Placeholder 6 feeds the WHERE clause; a null _id there matches no row and the
                // update changes nothing.
                if (value.get_id() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.get_id());
                }
            }
        };
        this.preparedStmtOfDeleteExclude = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes rows of one app_type whose last_open_date differs from the first
                // argument; for example, arguments (20, 3) delete app_type 3 rows dated anything
                // but 20 and leave all other app_type values alone.
                final String _query = "DELETE FROM StatusOpened WHERE  last_open_date != ? and app_type =?";
                return _query;
            }
        };
    }

    /**
     * No type converters are listed because every column is read with getLong or getInt.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Single<List<StatusOpened>> all() {
        // Ascending last_open_time, so the earliest-opened row comes first.
        final String _sql = "SELECT * FROM StatusOpened order by last_open_time";
        // The query is acquired here, not per subscription, and is released only in finalize
        // below, once the callable is garbage-collected; each subscription reruns the same
        // statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<StatusOpened>>() {
            @Override
            public List<StatusOpened> call() throws Exception {
                final Cursor _cursor = DBUtil.query(IStatusOpenedDao_Impl.this.db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if a column is absent, and that exception
                    // reaches the subscriber as an error of the Single.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
                    final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
                    final int _cursorIndexOfLastOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_date");
                    // getCount sizes the list up front; an empty table gives an empty list, not an
                    // error.
                    final List<StatusOpened> _result = new ArrayList<StatusOpened>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StatusOpened _item;
                        _item = new StatusOpened();
                        final Long _tmpId;
                        // _id is held as a Long, so a SQL NULL is kept as null rather than turned
                        // into a number.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.set_id(_tmpId);
                        final int _tmpOpenCount;
                        _tmpOpenCount = _cursor.getInt(_cursorIndexOfOpenCount);
                        _item.setOpenCount(_tmpOpenCount);
                        final int _tmpAppType;
                        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                        _item.setAppType(_tmpAppType);
                        final long _tmpLastOpenTime;
                        _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                        _item.setLastOpenTime(_tmpLastOpenTime);
                        final int _tmpLastOpenDate;
                        _tmpLastOpenDate = _cursor.getInt(_cursorIndexOfLastOpenDate);
                        _item.setLastOpenDate(_tmpLastOpenDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays alive so the Single can
                    // be subscribed again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Completable delete(final StatusOpened statusOpened) {
        // The transaction wraps a single DELETE by _id and starts only on subscription.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                IStatusOpenedDao_Impl.this.db.beginTransaction();
                try {
                    IStatusOpenedDao_Impl.this.deletionAdapterOfStatusOpened.handle(statusOpened);
                    IStatusOpenedDao_Impl.this.db.setTransactionSuccessful();
                    return null;
                } finally {
                    IStatusOpenedDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public int deleteExclude(final int exclude, final int app_type) {
        // Refuses to run while a suspending transaction is open on this database.
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteExclude.acquire();
        int _argIndex = 1;
        // Argument 1 fills last_open_date != ? and argument 2 fills app_type = ?.
        _stmt.bindLong(_argIndex, exclude);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, app_type);
        this.db.beginTransaction();
        try {
            final int _result;
            // Number of rows deleted; 0 when no row matches.
            _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            // Released after the transaction ends and even when the delete throws, so the shared
            // statement is always handed back.
            this.preparedStmtOfDeleteExclude.release(_stmt);
        }
    }

    @Override
    public Single<Long> insert(final StatusOpened statusOpened) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                IStatusOpenedDao_Impl.this.db.beginTransaction();
                try {
                    // insertAndReturnId gives the row id of the inserted row, which is also what a
                    // REPLACE of an existing _id reports.
                    final Long _result = IStatusOpenedDao_Impl.this.insertionAdapterOfStatusOpened.insertAndReturnId(statusOpened);
                    IStatusOpenedDao_Impl.this.db.setTransactionSuccessful();
                    return _result;
                } finally {
                    IStatusOpenedDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertAll(final Collection<? extends StatusOpened> statusOpenedList) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                IStatusOpenedDao_Impl.this.db.beginTransaction();
                try {
                    // The whole batch goes in one transaction, so a failure part-way rolls back
                    // every item; an empty collection inserts nothing.
                    IStatusOpenedDao_Impl.this.insertionAdapterOfStatusOpened.insert(statusOpenedList);
                    IStatusOpenedDao_Impl.this.db.setTransactionSuccessful();
                    return null;
                } finally {
                    IStatusOpenedDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public long insertSyn(final StatusOpened statusOpened) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Blocking counterpart of insert that hands the row id back directly.
            final long _result = this.insertionAdapterOfStatusOpened.insertAndReturnId(statusOpened);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Integer> query(final int exclude) {
        // The argument is matched against last_open_date; the list holds the app_type of each row
        // with that date in ascending last_open_time, and repeats a value when several rows share
        // it.
        final String _sql = "SELECT app_type FROM StatusOpened WHERE last_open_date =? order by last_open_time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, exclude);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // Column 0 is app_type, the only selected column; a SQL NULL there becomes a null
                // list entry.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<List<StatusOpened>> queryASynIn(final int current_date) {
        final String _sql = "SELECT * FROM StatusOpened WHERE last_open_date =? order by last_open_time";
        // The date is bound when the method is called, so every later subscription queries that
        // same date.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, current_date);
        return RxRoom.createSingle(new Callable<List<StatusOpened>>() {
            @Override
            public List<StatusOpened> call() throws Exception {
                final Cursor _cursor = DBUtil.query(IStatusOpenedDao_Impl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
                    final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
                    final int _cursorIndexOfLastOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_date");
                    // Same row mapping as all(), but only rows of the bound date, oldest
                    // last_open_time first; no match gives an empty list.
                    final List<StatusOpened> _result = new ArrayList<StatusOpened>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StatusOpened _item;
                        _item = new StatusOpened();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.set_id(_tmpId);
                        final int _tmpOpenCount;
                        _tmpOpenCount = _cursor.getInt(_cursorIndexOfOpenCount);
                        _item.setOpenCount(_tmpOpenCount);
                        final int _tmpAppType;
                        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                        _item.setAppType(_tmpAppType);
                        final long _tmpLastOpenTime;
                        _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                        _item.setLastOpenTime(_tmpLastOpenTime);
                        final int _tmpLastOpenDate;
                        _tmpLastOpenDate = _cursor.getInt(_cursorIndexOfLastOpenDate);
                        _item.setLastOpenDate(_tmpLastOpenDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is collected, for the same reason as in all().
                _statement.release();
            }
        });
    }

    @Override
    public int queryCountIn(final int current_date, final int app_type) {
        // Counts rows matching both filters; for example, two app_type 3 rows dated 20 give 2 for
        // (20, 3).
        final String _sql = "SELECT count(1) FROM StatusOpened WHERE last_open_date =? and app_type =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, current_date);
        _argIndex = 2;
        _statement.bindLong(_argIndex, app_type);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            // A count query yields one row; the else branch falls back to 0 when the cursor has
            // none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<StatusOpened> queryLastOneBy(final int current_date, final int app_type) {
        // desc limit 1 picks the row with the latest last_open_time for that date and app_type.
        final String _sql = "SELECT * FROM StatusOpened WHERE last_open_date =? and app_type =? order by last_open_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, current_date);
        _argIndex = 2;
        _statement.bindLong(_argIndex, app_type);
        return RxRoom.createSingle(new Callable<StatusOpened>() {
            @Override
            public StatusOpened call() throws Exception {
                final Cursor _cursor = DBUtil.query(IStatusOpenedDao_Impl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
                    final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
                    final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
                    final int _cursorIndexOfLastOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_date");
                    final StatusOpened _result;
                    if (_cursor.moveToFirst()) {
                        _result = new StatusOpened();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.set_id(_tmpId);
                        final int _tmpOpenCount;
                        _tmpOpenCount = _cursor.getInt(_cursorIndexOfOpenCount);
                        _result.setOpenCount(_tmpOpenCount);
                        final int _tmpAppType;
                        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                        _result.setAppType(_tmpAppType);
                        final long _tmpLastOpenTime;
                        _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                        _result.setLastOpenTime(_tmpLastOpenTime);
                        final int _tmpLastOpenDate;
                        _tmpLastOpenDate = _cursor.getInt(_cursorIndexOfLastOpenDate);
                        _result.setLastOpenDate(_tmpLastOpenDate);
                    } else {
                        _result = null;
                    }
                    // No match is reported as EmptyResultSetException, which reaches the
                    // subscriber as an error, unlike queryLastOneIn, which returns null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public StatusOpened queryLastOneIn(final int current_date) {
        // Latest-opened row of the given date across all app types.
        final String _sql = "SELECT * FROM StatusOpened WHERE last_open_date =? order by last_open_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, current_date);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
            final int _cursorIndexOfLastOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_date");
            final StatusOpened _result;
            if (_cursor.moveToFirst()) {
                _result = new StatusOpened();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.set_id(_tmpId);
                final int _tmpOpenCount;
                _tmpOpenCount = _cursor.getInt(_cursorIndexOfOpenCount);
                _result.setOpenCount(_tmpOpenCount);
                final int _tmpAppType;
                _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                _result.setAppType(_tmpAppType);
                final long _tmpLastOpenTime;
                _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                _result.setLastOpenTime(_tmpLastOpenTime);
                final int _tmpLastOpenDate;
                _tmpLastOpenDate = _cursor.getInt(_cursorIndexOfLastOpenDate);
                _result.setLastOpenDate(_tmpLastOpenDate);
            } else {
                // Null, not an exception, when no row has that date.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StatusOpened queryOrderByTimeDesc(final int skip) {
        // In SQLite, LIMIT 1,? means offset 1 with the bound value as row count, so the
        // latest-opened row is skipped and only the first returned row is read. For example, a
        // count of 5 returns the row with the second-latest last_open_time, a negative count means
        // no limit and gives the same row, and 0 returns no row.
        final String _sql = "SELECT * FROM StatusOpened order by last_open_time desc limit 1,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, skip);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            final int _cursorIndexOfLastOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_time");
            final int _cursorIndexOfLastOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_open_date");
            final StatusOpened _result;
            if (_cursor.moveToFirst()) {
                _result = new StatusOpened();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.set_id(_tmpId);
                final int _tmpOpenCount;
                _tmpOpenCount = _cursor.getInt(_cursorIndexOfOpenCount);
                _result.setOpenCount(_tmpOpenCount);
                final int _tmpAppType;
                _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                _result.setAppType(_tmpAppType);
                final long _tmpLastOpenTime;
                _tmpLastOpenTime = _cursor.getLong(_cursorIndexOfLastOpenTime);
                _result.setLastOpenTime(_tmpLastOpenTime);
                final int _tmpLastOpenDate;
                _tmpLastOpenDate = _cursor.getInt(_cursorIndexOfLastOpenDate);
                _result.setLastOpenDate(_tmpLastOpenDate);
            } else {
                // Null when the table has fewer than two rows or the bound count is 0.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final StatusOpened statusOpened) {
        // Blocking update by _id in its own transaction; if no row has that _id nothing changes
        // and no error is raised.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapterOfStatusOpened.handle(statusOpened);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Completable updateASyn(final StatusOpened statusOpened) {
        // Deferred version of update that runs on subscription and does not call
        // assertNotSuspendingTransaction.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                IStatusOpenedDao_Impl.this.db.beginTransaction();
                try {
                    IStatusOpenedDao_Impl.this.updateAdapterOfStatusOpened.handle(statusOpened);
                    IStatusOpenedDao_Impl.this.db.setTransactionSuccessful();
                    return null;
                } finally {
                    IStatusOpenedDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable delete(final Collection<? extends StatusOpened> statusOpenedList) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                IStatusOpenedDao_Impl.this.db.beginTransaction();
                try {
                    // handleMultiple deletes each item by its _id in one transaction, so either
                    // every deletion commits or none does.
                    IStatusOpenedDao_Impl.this.deletionAdapterOfStatusOpened.handleMultiple(statusOpenedList);
                    IStatusOpenedDao_Impl.this.db.setTransactionSuccessful();
                    return null;
                } finally {
                    IStatusOpenedDao_Impl.this.db.endTransaction();
                }
            }
        });
    }

    @Override
    public int queryCountIn(final int current_date) {
        // Counts the rows on the given date whatever their app_type; it differs from the
        // two-argument overload only in lacking the app_type filter.
        final String _sql = "SELECT count(1) FROM StatusOpened WHERE last_open_date =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, current_date);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
