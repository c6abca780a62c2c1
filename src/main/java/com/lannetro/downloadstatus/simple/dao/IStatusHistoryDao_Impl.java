/*
 * Maps StatusHistory objects to the 19-column StatusHistory table through Room. Three statement
 * adapters set up in the constructor handle insert-or-replace, delete by id and update by id. Each
 * read builds a RoomSQLiteQuery, finds cursor columns by name and fills new StatusHistory objects
 * through setters. Methods returning Single or Completable do their database work only when
 * subscribed, on the subscriber's scheduler, while the others run at once on the calling thread
 * after Room's suspending-transaction check. Every write runs in its own transaction, and most
 * list reads sort newest create_time first.
 */
package com.lannetro.downloadstatus.simple.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the StatusHistory table, in the form room-compiler gives. A downloadStatus of 4 is a
 * finished download (DownLoadStatus.STATUS_SUCCESS).
 */
public final class IStatusHistoryDao_Impl implements IStatusHistoryDao {
  /**
   * The Room database that all work goes through: transactions for writes and DBUtil.query for
   * reads.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 19 columns into an INSERT OR REPLACE, so a row that conflicts with an existing one,
   * such as on id, replaces it instead of failing. Shared by insert, insertAll and insertSyn.
   */
  private final EntityInsertionAdapter<StatusHistory> __insertionAdapterOfStatusHistory;

  /**
   * Deletes by id alone; both delete methods share it.
   */
  private final EntityDeletionOrUpdateAdapter<StatusHistory> __deletionAdapterOfStatusHistory;

  /**
   * Rewrites every column of the row that has the entity's id; shared by update and updateASyn.
   */
  private final EntityDeletionOrUpdateAdapter<StatusHistory> __updateAdapterOfStatusHistory;

  /**
   * Built once per DAO. The three adapters' SQL and bind code are fixed here, and Room prepares
   * each statement and reuses it across calls.
   */
  public IStatusHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusHistory = new EntityInsertionAdapter<StatusHistory>(__db) {
      @Override
      public String createQuery() {
        // This column list fixes the placeholder numbers used by bind: 1 is id, 6 file_size, 13
        // create_time, 14 c_time, 19 downloadStatus. A new column needs its name and a ? here,
        // plus its bind index in both this adapter and the update one.
        return "INSERT OR REPLACE INTO `StatusHistory` (`id`,`md5`,`original_url`,`source_path`,`local_path`,`file_size`,`icon_path`,`source_type`,`media_type`,`mime_type`,`user_avatar`,`user_name`,`create_time`,`c_time`,`photo_group`,`height`,`width`,`duration`,`downloadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusHistory value) {
        // The boxed id and the text fields are checked for null and bound as SQL NULL, since
        // bindLong and bindString take no null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMd5());
        }
        if (value.getOriginalUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginalUrl());
        }
        if (value.getSourcePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourcePath());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
        // Primitive fields are bound as they are, with no null branch, so this DAO never writes
        // NULL into these columns.
        stmt.bindLong(6, value.getFileSize());
        if (value.getIconPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIconPath());
        }
        // Int getters widen to long for bindLong; reads use getInt again, so the values round-trip
        // unchanged.
        stmt.bindLong(8, value.getSourceType());
        stmt.bindLong(9, value.getMediaType());
        if (value.getMimeType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMimeType());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserAvatar());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserName());
        }
        // create_time is the long that every ORDER BY create_time below sorts on, newest first;
        // c_time is the int that the c_time queries filter on.
        stmt.bindLong(13, value.getCreateTime());
        stmt.bindLong(14, value.getCTime());
        if (value.getPhotoGroup() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhotoGroup());
        }
        stmt.bindLong(16, value.getHeight());
        stmt.bindLong(17, value.getWidth());
        stmt.bindLong(18, value.getDuration());
        // The success and pending queries compare this column with the literal 4, so the value
        // written here decides which of them a row falls under.
        stmt.bindLong(19, value.getDownloadStatus());
      }
    };
    // Only the id placeholder is bound and the other fields are ignored, so any object carrying
    // the right id deletes that row.
    this.__deletionAdapterOfStatusHistory = new EntityDeletionOrUpdateAdapter<StatusHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StatusHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusHistory value) {
        // A null id binds NULL, and 'id = NULL' is never true in SQL, so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Finds the row by id and writes all 19 columns back, id included. OR ABORT makes a constraint
    // failure stop this statement and throw, which the caller's transaction then rolls back.
    this.__updateAdapterOfStatusHistory = new EntityDeletionOrUpdateAdapter<StatusHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `StatusHistory` SET `id` = ?,`md5` = ?,`original_url` = ?,`source_path` = ?,`local_path` = ?,`file_size` = ?,`icon_path` = ?,`source_type` = ?,`media_type` = ?,`mime_type` = ?,`user_avatar` = ?,`user_name` = ?,`create_time` = ?,`c_time` = ?,`photo_group` = ?,`height` = ?,`width` = ?,`duration` = ?,`downloadStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMd5());
        }
        if (value.getOriginalUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginalUrl());
        }
        if (value.getSourcePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourcePath());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
        stmt.bindLong(6, value.getFileSize());
        if (value.getIconPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIconPath());
        }
        stmt.bindLong(8, value.getSourceType());
        stmt.bindLong(9, value.getMediaType());
        if (value.getMimeType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMimeType());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserAvatar());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserName());
        }
        stmt.bindLong(13, value.getCreateTime());
        stmt.bindLong(14, value.getCTime());
        if (value.getPhotoGroup() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhotoGroup());
        }
        stmt.bindLong(16, value.getHeight());
        stmt.bindLong(17, value.getWidth());
        stmt.bindLong(18, value.getDuration());
        stmt.bindLong(19, value.getDownloadStatus());
        // Placeholder 20 is the WHERE id and gets the same value as placeholder 1, so the key
        // itself never changes. A null id matches no row, and an id with no row updates nothing
        // without any error.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getId());
        }
      }
    };
  }

  @Override
  public Single<Long> insert(final StatusHistory history) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back,
        // and the error reaches the subscriber through the Single.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfStatusHistory.insertAndReturnId(history);
          // Marked successful only after the insert has returned, so the endTransaction in finally
          // commits it.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAll(final Collection<? extends StatusHistory> histories) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStatusHistory.insert(histories);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final StatusHistory history) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds this object's id into the DELETE and runs it.
          __deletionAdapterOfStatusHistory.handle(history);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final Collection<? extends StatusHistory> weChatHistories) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfStatusHistory.handleMultiple(weChatHistories);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateASyn(final StatusHistory weChatHistory) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfStatusHistory.handle(weChatHistory);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void update(final StatusHistory weChatHistory) {
    // Room's check that this blocking call isn't made inside a suspending transaction; the Single
    // and Completable methods don't make it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStatusHistory.handle(weChatHistory);
      __db.setTransactionSuccessful();
      return;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertSyn(final StatusHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId fills all 19 placeholders through the adapter's bind and runs the INSERT
      // OR REPLACE.
      long _result = __insertionAdapterOfStatusHistory.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<StatusHistory>> all() {
    // Acquired when the Single is built, not when it runs, and kept until finalize below, so the
    // statement stays usable for every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory ORDER BY create_time DESC", 0);

    return Single.fromCallable(new Callable<List<StatusHistory>>() {
      @Override
      public List<StatusHistory> call() throws Exception {
      // The false argument asks Room for the plain cursor rather than an in-memory copy, and null
      // means no cancellation signal; the query runs on the subscriber's thread.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once per query. A missing column throws
        // IllegalArgumentException before any row is read, so the call fails instead of returning
        // partial rows.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
        final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
        final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
        final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
        final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
        // Sized to the row count so the list doesn't need to grow while it fills.
        final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StatusHistory _item = new StatusHistory();
            // Nullable columns go through isNull first, so SQL NULL becomes Java null rather than
            // a default value; the primitive fields between them are read with no check.
            _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
            _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
            _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
            _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
            _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
            _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
            _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
            _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
            _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
            _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
            _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
            _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
            // c_time and the other int fields are read with getInt, while file_size, create_time
            // and duration are read with getLong.
            _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
            _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
            _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
            _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
            _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
          _result.add(_item);
        }
        // An empty table gives an empty list, never null.
        return _result;
      } finally {
        // The cursor closes in finally whether mapping succeeds or throws. The statement is not
        // released here because later subscriptions reuse it.
        _cursor.close();
  
      }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to Room only when the garbage collector finalizes this
        // Callable, so its life follows the Single, not any single run.
        _statement.release();
      }
    });
  }

  @Override
  public List<StatusHistory> allSyn() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory ORDER BY create_time DESC", 0);

    __db.assertNotSuspendingTransaction();
    // Unlike the Single forms, the query runs here, before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, back into Room's shared statement pool; _statement must
      // not be used after this.
      _statement.release();
    }
  }

  @Override
  public int queryCountBy(final int cTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory WHERE c_time = ?", 1);
    _statement.bindLong(1, cTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isHasHistory(final int cTime, final int sourceType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory WHERE c_time = ? AND source_type = ?", 2);
    // Bound in placeholder order: cTime to 1, then sourceType to 2.
    _statement.bindLong(1, cTime);
    _statement.bindLong(2, sourceType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> queryByCTime(final int cTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE c_time = ? ORDER BY create_time DESC", 1);
    _statement.bindLong(1, cTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> queryBySourceTypeAndCTime(final int cTime, final int sourceType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE c_time = ? AND source_type = ? ORDER BY create_time DESC", 2);
    _statement.bindLong(1, cTime);
    _statement.bindLong(2, sourceType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> queryDownloadSuccessByCTime(final int cTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE c_time = ? AND downloadStatus = 4 ORDER BY create_time DESC", 1);
    _statement.bindLong(1, cTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> queryDownloadSuccessBySourceType(final int sourceType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE source_type = ? AND downloadStatus = 4 ORDER BY create_time DESC", 1);
    _statement.bindLong(1, sourceType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> queryBySourceTypeAndPage(final int sourceType, final int page, final int size) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE source_type = ? ORDER BY create_time DESC LIMIT ? OFFSET ? * ?", 4);
    _statement.bindLong(1, sourceType);
    _statement.bindLong(2, size);
    _statement.bindLong(3, page);
    // size fills two placeholders, the LIMIT and the multiplier in the OFFSET, so it is bound
    // twice.
    _statement.bindLong(4, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      // A list shorter than size means this was the last page; a page past the end gives an empty
      // list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCountById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory WHERE id = ?", 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<StatusHistory>> queryASyn(final long status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE downloadStatus = ? ORDER BY create_time DESC", 1);
    _statement.bindLong(1, status);
    return Single.fromCallable(new Callable<List<StatusHistory>>() {
      @Override
      public List<StatusHistory> call() throws Exception {
      // Runs on each subscription with the status bound earlier.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
        final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
        final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
        final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
        final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
        final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
        final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StatusHistory _item = new StatusHistory();
            _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
            _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
            _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
            _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
            _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
            _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
            _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
            _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
            _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
            _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
            _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
            _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
            _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
            _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
            _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
            _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
            _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
            _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closes the cursor after each run; the statement stays alive for the next one.
        _cursor.close();
  
      }
      }

      @Override
      protected void finalize() {
        // Frees the pooled statement only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> allCountASyn() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory", 0);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The COUNT row always exists, so this returns the table size, 0 when the table is empty.
        return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
      } finally {
        _cursor.close();
  
      }
      }

      @Override
      protected void finalize() {
        // Same finalize release as the other Single methods.
        _statement.release();
      }
    });
  }

  @Override
  public int allCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory", 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusHistory> query(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE md5 = ?", 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StatusHistory query(final long statusId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StatusHistory WHERE id = ?", 1);
    _statement.bindLong(1, statusId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCTime = CursorUtil.getColumnIndexOrThrow(_cursor, "c_time");
      final int _cursorIndexOfPhotoGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_group");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final List<StatusHistory> _result = new ArrayList<StatusHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusHistory _item = new StatusHistory();
          _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
          _item.setMd5(_cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5));
          _item.setOriginalUrl(_cursor.isNull(_cursorIndexOfOriginalUrl) ? null : _cursor.getString(_cursorIndexOfOriginalUrl));
          _item.setSourcePath(_cursor.isNull(_cursorIndexOfSourcePath) ? null : _cursor.getString(_cursorIndexOfSourcePath));
          _item.setLocalPath(_cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setIconPath(_cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath));
          _item.setSourceType(_cursor.getInt(_cursorIndexOfSourceType));
          _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
          _item.setMimeType(_cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType));
          _item.setUserAvatar(_cursor.isNull(_cursorIndexOfUserAvatar) ? null : _cursor.getString(_cursorIndexOfUserAvatar));
          _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
          _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          _item.setCTime(_cursor.getInt(_cursorIndexOfCTime));
          _item.setPhotoGroup(_cursor.isNull(_cursorIndexOfPhotoGroup) ? null : _cursor.getString(_cursorIndexOfPhotoGroup));
          _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
          _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.add(_item);
      }
      // The SQL sets no order, so if several rows matched, which one comes first isn't fixed; no
      // match gives null.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryPendingCountByType(final int weChatType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StatusHistory WHERE source_type = ? AND downloadStatus != 4", 1);
    _statement.bindLong(1, weChatType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<Integer>> queryCTime() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT c_time FROM StatusHistory ORDER BY c_time DESC", 0);
    return Single.fromCallable(new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        // Only the one selected column is read, by index 0.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // A NULL c_time would become a null element, but rows written by this DAO never have
            // one, since c_time is bound from a primitive.
            _result.add(_cursor.isNull(0) ? null : _cursor.getInt(0));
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
   * Room asks each DAO for the type converters it needs; every column here is a built-in type, so
   * the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
