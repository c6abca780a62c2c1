/*
 * Declares the Room operations on the item table: insert, list rows for one key or all rows by id,
 * and delete by key or all.
 */
package statistics.log.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import com.lannetro.statistics.db.tables.Item;
import java.util.List;

/**
 * Key/value items (`item`).
 */
@Dao
public interface ItemDao {
    @Insert
    long insert(Item item);

    @Query("SELECT * FROM item WHERE `key` = ? ORDER BY id")
    List<Item> query(String key);

    @Query("SELECT * FROM item ORDER BY id")
    List<Item> queryAll();

    @Query("DELETE FROM item WHERE `key` = ?")
    int delete(String key);

    @Query("DELETE FROM item")
    int deleteAll();
}
