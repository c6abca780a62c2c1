/*
 * Room's implementation of the empty AppDao: it only keeps the database it was built with and
 * reports that no type converters are needed.
 */
package statistics.log.db.room.dao;

import androidx.room.RoomDatabase;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;


  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;

  }


  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
