/*
 * Declares the Room operations on the head table: insert a row and get its id, or fetch one row by
 * md5 or by id.
 */
package statistics.log.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import com.lannetro.statistics.db.tables.Head;

/**
 * Event headers (`head`).
 */
@Dao
public interface HeadDao {
    @Insert
    long insert(Head head);

    @Query("SELECT * FROM head WHERE md5 = ? ORDER BY id DESC LIMIT 1")
    Head queryByMd5(String md5);

    @Query("SELECT * FROM head WHERE id = ?")
    Head queryById(long id);
}
