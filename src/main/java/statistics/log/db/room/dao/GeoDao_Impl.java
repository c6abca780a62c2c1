/*
 * Keeps a RoomDatabase handle for a DAO interface that declares no operations, so it runs no SQL
 * and needs no type converters.
 */
package statistics.log.db.room.dao;

import androidx.room.RoomDatabase;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoDao_Impl implements GeoDao {
  private final RoomDatabase __db;


  public GeoDao_Impl(RoomDatabase __db) {
    this.__db = __db;

  }


  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
