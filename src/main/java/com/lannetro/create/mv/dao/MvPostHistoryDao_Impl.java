/*
 * Implements MvPostHistoryDao on Room. insert writes one MvPostHistory with INSERT OR REPLACE
 * inside a transaction on the given database and returns the new row id.
 */
package com.lannetro.create.mv.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannetro.common.create.mv.bean.MvPostHistory;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MvPostHistoryDao_Impl implements MvPostHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MvPostHistory> __insertionAdapterOfMvPostHistory;

  public MvPostHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMvPostHistory = new EntityInsertionAdapter<MvPostHistory>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, a row that conflicts with an existing one replaces it rather than
        // making the insert fail.
        return "INSERT OR REPLACE INTO `MvPostHistory` (`id`,`mvId`,`creationId`,`localPath`,`createTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MvPostHistory value) {
        // Placeholders are numbered from 1 in column order; a null boxed id is bound as NULL
        // rather than unboxed, which would throw.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getMvId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMvId());
        }
        if (value.getCreationId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCreationId());
        }
        if (value.getLocalPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLocalPath());
        }
        // createTime is a primitive, so it is always bound, as 0 when it was never set.
        statement.bindLong(5, value.getCreateTime());
      }
    };
  }

  @Override
  public long insert(final MvPostHistory history) {
    // Room throws here if it is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMvPostHistory.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the insert back.
      __db.endTransaction();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
