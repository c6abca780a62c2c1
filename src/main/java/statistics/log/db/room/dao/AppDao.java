package statistics.log.db.room.dao;

import androidx.room.Dao;

/**
 * The app table (`app`); nothing writes it yet.
 */
@Dao
public interface AppDao {
}
