/*
 * Declares event storage: insert, a capped read of events in one upload state taken lowest id
 * first, delete by id returning the rows removed, and a count of all rows.
 */
package statistics.log.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import com.lannetro.statistics.db.tables.Event;
import java.util.List;

/**
 * Stored statistics events (`event`).
 */
@Dao
public interface EventDao {
    @Insert
    long insert(Event event);

    @Query("SELECT * FROM event WHERE uploadState = ? ORDER BY id LIMIT ?")
    List<Event> queryByState(int uploadState, int limit);

    @Query("DELETE FROM event WHERE id = ?")
    int deleteById(long id);

    @Query("SELECT COUNT(*) FROM event")
    int count();
}
