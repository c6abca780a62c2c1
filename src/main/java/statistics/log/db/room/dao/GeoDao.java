package statistics.log.db.room.dao;

import androidx.room.Dao;

/**
 * The geo table (`geo`); nothing writes it yet.
 */
@Dao
public interface GeoDao {
}
