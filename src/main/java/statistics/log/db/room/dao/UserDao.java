/*
 * Declares the Room operations on the user table: insert, fetch the newest row for a userId, list
 * all rows by id, and delete by userId or all.
 */
package statistics.log.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import com.lannetro.statistics.db.tables.User;
import java.util.List;

/**
 * Users of the statistics SDK (`user`).
 */
@Dao
public interface UserDao {
    @Insert
    long insert(User user);

    @Query("SELECT * FROM user WHERE userId = ? ORDER BY id DESC LIMIT 1")
    User query(String userId);

    @Query("SELECT * FROM user ORDER BY id")
    List<User> queryAll();

    @Query("DELETE FROM user WHERE userId = ?")
    int delete(String userId);

    @Query("DELETE FROM user")
    int deleteAll();
}
