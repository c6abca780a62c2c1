/*
 * Stores, reads and removes StatusDoudi rows in a Room database through SQL on the StatusDoudi
 * table, whose columns are _id, app_type, show_time, show_date and click_time. The constructor
 * builds one adapter or shared statement for each kind of write. Each write method runs its
 * adapter or statement between beginTransaction and endTransaction, marking success only after the
 * write returns, so a thrown exception leaves no partial change. Read methods build a
 * RoomSQLiteQuery, open a cursor with DBUtil.query, copy each row into a new StatusDoudi by column
 * index and close the cursor. Methods returning Single or Completable wrap the same steps in a
 * Callable that runs only on subscription, while the synchronous methods first call
 * assertNotSuspendingTransaction and run on the caller's thread.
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

public final class IStatusDoudiDao_Impl implements IStatusDoudiDao {
   /**
    * The one database that every adapter, shared statement and query in this class is bound to and
    * runs against.
    */
   private final RoomDatabase __db;
   /**
    * Its SQL is INSERT OR REPLACE, so inserting a StatusDoudi whose _id already exists replaces
    * that row instead of failing.
    */
   private final EntityInsertionAdapter<StatusDoudi> __insertionAdapterOfStatusDoudi;
   /**
    * Deletes by _id alone; the other fields of the entity passed in play no part in which row
    * goes.
    */
   private final EntityDeletionOrUpdateAdapter<StatusDoudi> __deletionAdapterOfStatusDoudi;
   /**
    * Rewrites all five columns of the row found by _id, so the same id is bound both as the new
    * value and in the WHERE clause.
    */
   private final EntityDeletionOrUpdateAdapter<StatusDoudi> __updateAdapterOfStatusDoudi;
   /**
    * One compiled DELETE shared across deleteByType calls; each acquire must be matched by a
    * release.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

   public IStatusDoudiDao_Impl(RoomDatabase __db) {
      super();
      this.__db = __db;
      this.__insertionAdapterOfStatusDoudi = new EntityInsertionAdapter<StatusDoudi>(__db) {
         @Override
         public String createQuery() {
            // The five placeholders are filled by the bind method below in this column order,
            // positions 1 to 5.
            return "INSERT OR REPLACE INTO `StatusDoudi` (`_id`,`app_type`,`show_time`,`show_date`,`click_time`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, StatusDoudi entity) {
            // bindLong takes a primitive long, so a null Long is bound as SQL NULL here instead of
            // being unboxed, which would throw.
            if (entity.get_id() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.get_id());
            }

            // app_type and show_date are read back with getInt, show_time and click_time with
            // getLong, so the entity's getters decide the stored range.
            statement.bindLong(2, entity.getAppType());
            statement.bindLong(3, entity.getShowTime());
            statement.bindLong(4, entity.getShowDate());
            statement.bindLong(5, entity.getClickTime());
         }
      };
      this.__deletionAdapterOfStatusDoudi = new EntityDeletionOrUpdateAdapter<StatusDoudi>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `StatusDoudi` WHERE `_id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, StatusDoudi entity) {
            // With a null id the clause becomes _id = NULL, which is never true in SQL, so no row
            // is deleted.
            if (entity.get_id() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.get_id());
            }

         }
      };
      this.__updateAdapterOfStatusDoudi = new EntityDeletionOrUpdateAdapter<StatusDoudi>(__db) {
         @Override
         public String createQuery() {
            // OR ABORT stops the statement on a constraint conflict, for example if the new _id
            // value were already held by another row.
            return "UPDATE OR ABORT `StatusDoudi` SET `_id` = ?,`app_type` = ?,`show_time` = ?,`show_date` = ?,`click_time` = ? WHERE `_id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, StatusDoudi entity) {
            if (entity.get_id() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.get_id());
            }

            statement.bindLong(2, entity.getAppType());
            statement.bindLong(3, entity.getShowTime());
            statement.bindLong(4, entity.getShowDate());
            statement.bindLong(5, entity.getClickTime());
            // Position 6 is the WHERE placeholder; binding the same id as position 1 keeps the key
            // unchanged. A null id matches no row, so nothing is updated.
            if (entity.get_id() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, entity.get_id());
            }

         }
      };
      this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Removes every row of one app_type at once; the value is bound per call in
            // deleteByType.
            return "DELETE FROM StatusDoudi WHERE app_type =?";
         }
      };
   }

   /**
    * Returns an empty list because no column in this class is mapped through a type converter.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Single<List<StatusDoudi>> all() {
      // Rows come back oldest first by show_time. query.release() is called from finalize, not after
      // call, so every run of the callable reuses the same bound query.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StatusDoudi order by show_time", 0);
      // RxRoom.createSingle runs call only when the Single is subscribed, and again for each new
      // subscriber.
      return RxRoom.createSingle(new Callable<List<StatusDoudi>>() {
         @Override
         protected void finalize() {
            query.release();
         }

         @Override
         public List<StatusDoudi> call() throws Exception {
            // Each run opens a fresh cursor over the whole table; it is closed in the finally even
            // if mapping throws.
            Cursor cursor = DBUtil.query(IStatusDoudiDao_Impl.this.__db, query, false, null);

            try {
               // Column indices are looked up by name once per query rather than per row; a column
               // missing from the result throws here.
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
               int appTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_type");
               int showTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_time");
               int showDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_date");
               int clickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "click_time");
               // Sized from getCount so the list does not regrow; an empty table gives an empty
               // list, not an error.
               ArrayList<StatusDoudi> result = new ArrayList<>(cursor.getCount());

               // The loop leaves only through the return once moveToNext reports no further row;
               // the finally still closes the cursor on that path.
               while(true) {
                  boolean hasNext = cursor.moveToNext();
                  if (!hasNext) {
                     return result;
                  }

                  StatusDoudi item = new StatusDoudi();
                  Long id;
                  // _id is kept as a boxed Long, so a NULL column value is carried over as null
                  // rather than read with getLong.
                  if (cursor.isNull(idIndex)) {
                     id = null;
                  } else {
                     id = cursor.getLong(idIndex);
                  }

                  item.set_id(id);
                  item.setAppType(cursor.getInt(appTypeIndex));
                  item.setShowTime(cursor.getLong(showTimeIndex));
                  item.setShowDate(cursor.getInt(showDateIndex));
                  item.setClickTime(cursor.getLong(clickTimeIndex));
                  result.add(item);
               }
            } finally {
               cursor.close();
            }
         }
      });
   }

   @Override
   public Completable delete(final StatusDoudi entity) {
      // Completable.fromCallable defers the delete: nothing is removed until subscription, and
      // each subscription runs it again.
      return Completable.fromCallable(new Callable<Void>() {
         @Override
         public Void call() throws Exception {
            IStatusDoudiDao_Impl.this.__db.beginTransaction();

            try {
               // setTransactionSuccessful is reached only if handle returns normally; otherwise
               // endTransaction rolls the delete back.
               IStatusDoudiDao_Impl.this.__deletionAdapterOfStatusDoudi.handle(entity);
               IStatusDoudiDao_Impl.this.__db.setTransactionSuccessful();
            } finally {
               IStatusDoudiDao_Impl.this.__db.endTransaction();
            }

            return null;
         }
      });
   }

   @Override
   public int deleteByType(int appType) {
      this.__db.assertNotSuspendingTransaction();
      // The shared statement is acquired and bound before the transaction opens; release in the
      // finally hands it back for the next call.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByType.acquire();
      // Example: appType 2 removes each row whose app_type is 2 and returns how many were removed,
      // or 0 if none matched.
      statement.bindLong(1, appType);
      this.__db.beginTransaction();

      int deleted;
      try {
         deleted = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Release runs after endTransaction and even when executeUpdateDelete throws, so the
         // shared statement is never left held.
         this.__preparedStmtOfDeleteByType.release(statement);
      }

      return deleted;
   }

   @Override
   public Single<Long> insert(final StatusDoudi entity) {
      // The emitted Long is the row id reported by insertAndReturnId for the inserted or replacing
      // row.
      return Single.fromCallable(new Callable<Long>() {
         @Override
         public Long call() throws Exception {
            IStatusDoudiDao_Impl.this.__db.beginTransaction();

            long rowId;
            try {
               rowId = IStatusDoudiDao_Impl.this.__insertionAdapterOfStatusDoudi.insertAndReturnId(entity);
               IStatusDoudiDao_Impl.this.__db.setTransactionSuccessful();
            } finally {
               IStatusDoudiDao_Impl.this.__db.endTransaction();
            }

            return rowId;
         }
      });
   }

   @Override
   public long insertSyn(StatusDoudi entity) {
      // Same insert as insert, but on the calling thread with the row id returned at once; it
      // refuses to run inside a suspending transaction.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         rowId = this.__insertionAdapterOfStatusDoudi.insertAndReturnId(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   @Override
   public StatusDoudi queryByType(int appType) {
      // Picks the newest row of one type: show_time descending with limit 1. Example: type 3 rows
      // with show_time 100 and 250 yield the one with 250.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StatusDoudi WHERE app_type =? order by show_time desc limit 1", 1);
      query.bindLong(1, appType);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      StatusDoudi result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int appTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_type");
         int showTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_time");
         int showDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_date");
         int clickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "click_time");
         StatusDoudi item = null;
         // moveToFirst is false when no row matches, which leaves item null, so the caller gets
         // null instead of an exception.
         if (cursor.moveToFirst()) {
            item = new StatusDoudi();
            Long id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getLong(idIndex);
            }

            item.set_id(id);
            item.setAppType(cursor.getInt(appTypeIndex));
            item.setShowTime(cursor.getLong(showTimeIndex));
            item.setShowDate(cursor.getInt(showDateIndex));
            item.setClickTime(cursor.getLong(clickTimeIndex));
         }

         result = item;
      } finally {
         // The cursor is closed before query.release() and both run even on failure.
         cursor.close();
         query.release();
      }

      return result;
   }

   @Override
   public Single<StatusDoudi> queryLastOneBy(int appType) {
      // Same SQL as queryByType, but here an empty result ends in EmptyResultSetException rather
      // than null.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StatusDoudi WHERE app_type =? order by show_time desc limit 1", 1);
      // The type is bound once, before the Callable is built, so every subscription queries the
      // same app_type.
      query.bindLong(1, appType);
      return RxRoom.createSingle(new Callable<StatusDoudi>() {
         @Override
         protected void finalize() {
            query.release();
         }

         @Override
         public StatusDoudi call() throws Exception {
            Cursor cursor = DBUtil.query(IStatusDoudiDao_Impl.this.__db, query, false, null);

            try {
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
               int appTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_type");
               int showTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_time");
               int showDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_date");
               int clickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "click_time");
               StatusDoudi item;
               if (cursor.moveToFirst()) {
                  item = new StatusDoudi();
                  Long id;
                  if (cursor.isNull(idIndex)) {
                     id = null;
                  } else {
                     id = cursor.getLong(idIndex);
                  }

                  item.set_id(id);
                  item.setAppType(cursor.getInt(appTypeIndex));
                  item.setShowTime(cursor.getLong(showTimeIndex));
                  item.setShowDate(cursor.getInt(showDateIndex));
                  item.setClickTime(cursor.getLong(clickTimeIndex));
               } else {
                  item = null;
               }

               // Returning from inside the try still runs the finally, so the cursor is closed
               // before the row is emitted.
               if (item != null) {
                  return item;
               }
            } finally {
               cursor.close();
            }

            // The message ends with query.getSql(). For example, an app_type with no rows produces
            // "Query returned empty result set: " followed by that value.
            StringBuilder message = new StringBuilder();
            message.append("Query returned empty result set: ");
            message.append(query.getSql());
            throw new EmptyResultSetException(message.toString());
         }
      });
   }

   @Override
   public List<StatusDoudi> queryListOrderByTimeDesc() {
      // group by app_type yields at most one row per app_type value, and those rows are listed by
      // show_time descending.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StatusDoudi group by app_type order by show_time desc", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList<StatusDoudi> result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int appTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_type");
         int showTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_time");
         int showDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_date");
         int clickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "click_time");
         // An empty table gives an empty list; the query is released in the finally together with
         // the cursor.
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            StatusDoudi item = new StatusDoudi();
            Long id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getLong(idIndex);
            }

            item.set_id(id);
            item.setAppType(cursor.getInt(appTypeIndex));
            item.setShowTime(cursor.getLong(showTimeIndex));
            item.setShowDate(cursor.getInt(showDateIndex));
            item.setClickTime(cursor.getLong(clickTimeIndex));
            result.add(item);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   @Override
   public StatusDoudi queryOrderByTimeDesc(int limit) {
      // In limit 1,? the 1 is an offset, so the newest row is always skipped and the bound value
      // only caps how many rows follow it.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StatusDoudi order by show_time desc limit 1,?", 1);
      query.bindLong(1, limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      StatusDoudi result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int appTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_type");
         int showTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_time");
         int showDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_date");
         int clickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "click_time");
         StatusDoudi item = null;
         // Only the first row is read. Example: show_time 300, 200 and 100 with limit 5 give rows
         // 200 and 100, and 200 is returned; limit 0 or fewer than two rows gives null.
         if (cursor.moveToFirst()) {
            item = new StatusDoudi();
            Long id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getLong(idIndex);
            }

            item.set_id(id);
            item.setAppType(cursor.getInt(appTypeIndex));
            item.setShowTime(cursor.getLong(showTimeIndex));
            item.setShowDate(cursor.getInt(showDateIndex));
            item.setClickTime(cursor.getLong(clickTimeIndex));
         }

         result = item;
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   @Override
   public void update(StatusDoudi entity) {
      // Runs on the calling thread; the count of changed rows that handle returns is not kept, so
      // an entity whose _id matches no row passes without any error.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfStatusDoudi.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public Completable updateASyn(final StatusDoudi entity) {
      // Nothing changes until the Completable is subscribed, and each subscription repeats the
      // update.
      return Completable.fromCallable(new Callable<Void>() {
         @Override
         public Void call() throws Exception {
            IStatusDoudiDao_Impl.this.__db.beginTransaction();

            try {
               // Does the same as update, but only when the returned Completable runs the callable.
               IStatusDoudiDao_Impl.this.__updateAdapterOfStatusDoudi.handle(entity);
               IStatusDoudiDao_Impl.this.__db.setTransactionSuccessful();
            } finally {
               IStatusDoudiDao_Impl.this.__db.endTransaction();
            }

            return null;
         }
      });
   }

   @Override
   public Completable delete(final Collection<? extends StatusDoudi> entities) {
      return Completable.fromCallable(new Callable<Void>() {
         @Override
         public Void call() throws Exception {
            IStatusDoudiDao_Impl.this.__db.beginTransaction();

            try {
               // handleMultiple runs the DELETE once per entity inside this single transaction, so
               // a failure on any entity also undoes those before it; an empty collection deletes
               // nothing and commits.
               IStatusDoudiDao_Impl.this.__deletionAdapterOfStatusDoudi.handleMultiple(entities);
               IStatusDoudiDao_Impl.this.__db.setTransactionSuccessful();
            } finally {
               IStatusDoudiDao_Impl.this.__db.endTransaction();
            }

            return null;
         }
      });
   }
}
