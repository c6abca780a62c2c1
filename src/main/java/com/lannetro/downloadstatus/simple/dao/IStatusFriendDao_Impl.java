/*
 * Reads and writes FriendEntity objects in the FriendEntity table of a Room database. The
 * constructor builds three entity adapters that turn an entity's eight fields into positional
 * parameters: one for insert-or-replace, one for delete by id and one for update by id. It also
 * builds a shared statement that deletes every row whose c_time differs from a given value. Each
 * read binds its arguments to a RoomSQLiteQuery, opens a cursor through DBUtil, finds the eight
 * columns by name and copies each row into a new FriendEntity. Synchronous reads release their
 * query in a finally block, while Rx reads keep the bound query for the life of their Callable and
 * release it in finalize.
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

/**
 * Room-style DAO for FriendEntity. Every write runs inside its own transaction on __db. Methods
 * returning Single or Completable only wrap a Callable, so nothing touches the database until that
 * Callable's call() runs. The other methods work at once on the caller's thread.
 */
public final class IStatusFriendDao_Impl implements IStatusFriendDao {
  /**
   * Database that every adapter, statement, transaction and cursor in this class goes through.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a new row that clashes with an existing one on a unique constraint
   * removes the old row instead of failing.
   */
  private final EntityInsertionAdapter<FriendEntity> __insertionAdapterOfFriendEntity;

  /**
   * Matches rows on id alone, so every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<FriendEntity> __deletionAdapterOfFriendEntity;

  /**
   * Rewrites all eight columns of the row whose id matches, using UPDATE OR ABORT, so a constraint
   * violation aborts that statement with an exception.
   */
  private final EntityDeletionOrUpdateAdapter<FriendEntity> __updateAdapterOfFriendEntity;

  /**
   * Compiled once and handed out by acquire(); each use must be paired with release() so the next
   * caller can reuse the same statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public IStatusFriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendEntity = new EntityInsertionAdapter<FriendEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter positions 1 to 8 that bind() fills below;
        // reordering one without the other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `FriendEntity` (`id`,`user_pk`,`avatar_url`,`status_count`,`app_type`,`c_time`,`show`,`seen`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FriendEntity value) {
        // id, user_pk and avatar_url are object-typed fields, so each is checked and bound as SQL
        // NULL when absent; positions 4 to 8 come from int getters and are bound directly.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getUserPk() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserPk());
        }
        if (value.getAvatarUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAvatarUrl());
        }
        // The int values widen to long because bindLong is the only integer binder.
        statement.bindLong(4, value.getStatusCount());
        statement.bindLong(5, value.getAppType());
        statement.bindLong(6, value.getCTime());
        statement.bindLong(7, value.getShow());
        statement.bindLong(8, value.getSeen());
      }
    };
    this.__deletionAdapterOfFriendEntity = new EntityDeletionOrUpdateAdapter<FriendEntity>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `FriendEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FriendEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFriendEntity = new EntityDeletionOrUpdateAdapter<FriendEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 9 is the WHERE key and gets the same getId() value as parameter 1, so an
        // update can never change a row's id.
        return "UPDATE OR ABORT `FriendEntity` SET `id` = ?,`user_pk` = ?,`avatar_url` = ?,`status_count` = ?,`app_type` = ?,`c_time` = ?,`show` = ?,`seen` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FriendEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getUserPk() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserPk());
        }
        if (value.getAvatarUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAvatarUrl());
        }
        statement.bindLong(4, value.getStatusCount());
        statement.bindLong(5, value.getAppType());
        statement.bindLong(6, value.getCTime());
        statement.bindLong(7, value.getShow());
        statement.bindLong(8, value.getSeen());
        // As in the delete adapter, a null id here matches no row, so the update silently changes
        // nothing.
        if (value.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps only the rows stamped with the given c_time. For example, with rows at c_time 5, 5
        // and 7 and an argument of 5, only the row at 7 is removed.
        final String _query = "DELETE FROM FriendEntity WHERE  c_time != ?";
        return _query;
      }
    };
  }

  /**
   * The row id from insertAndReturnId is the Single's value; with OR REPLACE, a clashing row is
   * replaced and the new row's id is returned.
   */
  @Override
  public Single<Long> insert(final FriendEntity friendEntity) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in finally
        // rolls the work back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfFriendEntity.insertAndReturnId(friendEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * All entities go in under one transaction, so a failure partway through rolls back the ones
   * already inserted; an empty collection runs no statements.
   */
  @Override
  public Completable insertAll(final Collection<? extends FriendEntity> friendEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFriendEntity.insert(friendEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The count of deleted rows from handle() is discarded, so the Completable completes even when
   * no row had this id.
   */
  @Override
  public Completable delete(final FriendEntity friendEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFriendEntity.handle(friendEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes every entity's id inside a single transaction, so they are removed together or not at
   * all.
   */
  @Override
  public Completable delete(final Collection<? extends FriendEntity> friendEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFriendEntity.handleMultiple(friendEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes every row whose c_time differs from cTime, inside a transaction; the number of rows
   * removed is not reported.
   */
  @Override
  public Completable deleteOld(final int cTime) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken and bound before the transaction begins, and it is given
        // back only in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        _stmt.bindLong(1, cTime);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, inside finally, so the shared statement is returned
          // even when the delete throws.
          __preparedStmtOfDeleteOld.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs on the caller's thread and blocks until the row is written; an entity whose id matches no
   * row changes nothing and raises no error.
   */
  @Override
  public void update(final FriendEntity friend) {
    // Room's guard that fails fast when this blocking call is made from inside a suspending
    // transaction; the Rx variants do not make this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFriendEntity.handle(friend);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same update as update(), deferred to call(), and without the suspending-transaction check.
   */
  @Override
  public Completable updateASyn(final FriendEntity friend) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFriendEntity.handle(friend);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Blocking counterpart of insert(), returning the new row id directly instead of through a
   * Single.
   */
  @Override
  public long insertSyn(final FriendEntity friendEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFriendEntity.insertAndReturnId(friendEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No ORDER BY, so the list follows whatever order SQLite returns the rows in.
   */
  @Override
  public Single<List<FriendEntity>> all() {
    final String _sql = "SELECT * FROM FriendEntity";
    // Acquired with zero arguments when all() is called, not when the Single is subscribed; it is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<FriendEntity>>() {
      @Override
      public List<FriendEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          // getCount presizes the list; an empty table yields an empty list rather than an error.
          final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FriendEntity _item;
            _item = new FriendEntity();
            final Long _tmpId;
            // The isNull check keeps a NULL id as a null Long instead of reading it through
            // getLong as a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpUserPk;
            if (_cursor.isNull(_cursorIndexOfUserPk)) {
              _tmpUserPk = null;
            } else {
              _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
            }
            _item.setUserPk(_tmpUserPk);
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            _item.setAvatarUrl(_tmpAvatarUrl);
            final int _tmpStatusCount;
            // These five columns are read without null checks because the entity's fields for them
            // are primitive ints.
            _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
            _item.setStatusCount(_tmpStatusCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _item.setAppType(_tmpAppType);
            final int _tmpCTime;
            _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
            _item.setCTime(_tmpCTime);
            final int _tmpShow;
            _tmpShow = _cursor.getInt(_cursorIndexOfShow);
            _item.setShow(_tmpShow);
            final int _tmpSeen;
            _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
            _item.setSeen(_tmpSeen);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      // The query is released only when this Callable is collected, so the bound statement stays
      // valid for every call() made on it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the first matching row, or null when none matches. With no ORDER BY, which row comes
   * first is unspecified if several share user_pk. A null userPk binds NULL, which `user_pk =
   * NULL` never matches, so it also returns null.
   */
  @Override
  public FriendEntity query(final String userPk) {
    final String _sql = "SELECT * FROM FriendEntity WHERE  user_pk =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userPk == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userPk);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
      final FriendEntity _result;
      // Only the first row is mapped; an empty result leaves _result null.
      if(_cursor.moveToFirst()) {
        _result = new FriendEntity();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpUserPk;
        if (_cursor.isNull(_cursorIndexOfUserPk)) {
          _tmpUserPk = null;
        } else {
          _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
        }
        _result.setUserPk(_tmpUserPk);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.setAvatarUrl(_tmpAvatarUrl);
        final int _tmpStatusCount;
        _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
        _result.setStatusCount(_tmpStatusCount);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        _result.setAppType(_tmpAppType);
        final int _tmpCTime;
        _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
        _result.setCTime(_tmpCTime);
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _result.setShow(_tmpShow);
        final int _tmpSeen;
        _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
        _result.setSeen(_tmpSeen);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here, right after the cursor is closed, because nothing outside this method holds
      // the query.
      _statement.release();
    }
  }

  /**
   * Same lookup as query(), but an empty result ends the Single with an error instead of null,
   * because a Single cannot emit null.
   */
  @Override
  public Single<FriendEntity> queryASyn(final String userPk) {
    final String _sql = "SELECT * FROM FriendEntity WHERE  user_pk =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userPk == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userPk);
    }
    return RxRoom.createSingle(new Callable<FriendEntity>() {
      @Override
      public FriendEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final FriendEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new FriendEntity();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpUserPk;
            if (_cursor.isNull(_cursorIndexOfUserPk)) {
              _tmpUserPk = null;
            } else {
              _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
            }
            _result.setUserPk(_tmpUserPk);
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            _result.setAvatarUrl(_tmpAvatarUrl);
            final int _tmpStatusCount;
            _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
            _result.setStatusCount(_tmpStatusCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _result.setAppType(_tmpAppType);
            final int _tmpCTime;
            _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
            _result.setCTime(_tmpCTime);
            final int _tmpShow;
            _tmpShow = _cursor.getInt(_cursorIndexOfShow);
            _result.setShow(_tmpShow);
            final int _tmpSeen;
            _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
            _result.setSeen(_tmpSeen);
          } else {
            _result = null;
          }
          // For example, a userPk with no stored row reaches this branch, and the subscriber gets
          // an EmptyResultSetException whose message contains the SQL text.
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

  /**
   * Returns the rows whose c_time and seen both equal the arguments exactly, and an empty list
   * when none do.
   */
  @Override
  public Single<List<FriendEntity>> queryBySeen(final int cTime, final int seen) {
    final String _sql = "SELECT * FROM FriendEntity WHERE c_time =? and seen =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, cTime);
    _statement.bindLong(2, seen);
    return RxRoom.createSingle(new Callable<List<FriendEntity>>() {
      @Override
      public List<FriendEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FriendEntity _item;
            _item = new FriendEntity();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpUserPk;
            if (_cursor.isNull(_cursorIndexOfUserPk)) {
              _tmpUserPk = null;
            } else {
              _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
            }
            _item.setUserPk(_tmpUserPk);
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            _item.setAvatarUrl(_tmpAvatarUrl);
            final int _tmpStatusCount;
            _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
            _item.setStatusCount(_tmpStatusCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _item.setAppType(_tmpAppType);
            final int _tmpCTime;
            _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
            _item.setCTime(_tmpCTime);
            final int _tmpShow;
            _tmpShow = _cursor.getInt(_cursorIndexOfShow);
            _item.setShow(_tmpShow);
            final int _tmpSeen;
            _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
            _item.setSeen(_tmpSeen);
            _result.add(_item);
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

  /**
   * Blocking query for the rows whose c_time and show both equal the arguments; the statement is
   * released in finally rather than in finalize.
   */
  @Override
  public List<FriendEntity> queryByShow(final int cTime, final int show) {
    final String _sql = "SELECT * FROM FriendEntity WHERE c_time =? and show =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, cTime);
    _statement.bindLong(2, show);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
      final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FriendEntity _item;
        _item = new FriendEntity();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUserPk;
        if (_cursor.isNull(_cursorIndexOfUserPk)) {
          _tmpUserPk = null;
        } else {
          _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
        }
        _item.setUserPk(_tmpUserPk);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatarUrl(_tmpAvatarUrl);
        final int _tmpStatusCount;
        _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
        _item.setStatusCount(_tmpStatusCount);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        _item.setAppType(_tmpAppType);
        final int _tmpCTime;
        _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
        _item.setCTime(_tmpCTime);
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.setShow(_tmpShow);
        final int _tmpSeen;
        _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
        _item.setSeen(_tmpSeen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * count(1) yields exactly one row whose value has no column name, so it is read by index 0. For
   * example, three rows with c_time 7 and an argument of 7 return 3; the 0 branch applies only if
   * no row comes back.
   */
  @Override
  public int queryCountBy(final int cTime) {
    final String _sql = "SELECT count(1) FROM FriendEntity  where c_time=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, cTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns the rows of one c_time sorted by show ascending; rows with equal show have no defined
   * order among themselves.
   */
  @Override
  public List<FriendEntity> queryOrderShow(final int cTime) {
    final String _sql = "SELECT * FROM FriendEntity WHERE  c_time =? order by show asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, cTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserPk = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pk");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfStatusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status_count");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
      final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FriendEntity _item;
        _item = new FriendEntity();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUserPk;
        if (_cursor.isNull(_cursorIndexOfUserPk)) {
          _tmpUserPk = null;
        } else {
          _tmpUserPk = _cursor.getString(_cursorIndexOfUserPk);
        }
        _item.setUserPk(_tmpUserPk);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatarUrl(_tmpAvatarUrl);
        final int _tmpStatusCount;
        _tmpStatusCount = _cursor.getInt(_cursorIndexOfStatusCount);
        _item.setStatusCount(_tmpStatusCount);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        _item.setAppType(_tmpAppType);
        final int _tmpCTime;
        _tmpCTime = _cursor.getInt(_cursorIndexOfCTime);
        _item.setCTime(_tmpCTime);
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.setShow(_tmpShow);
        final int _tmpSeen;
        _tmpSeen = _cursor.getInt(_cursorIndexOfSeen);
        _item.setSeen(_tmpSeen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to a Long, String or int, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
