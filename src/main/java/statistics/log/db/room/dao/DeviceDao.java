/*
 * Declares device inserts and a read of the newest row, taken as the one with the highest id.
 */
package statistics.log.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import com.lannetro.statistics.db.tables.Device;

/**
 * Device descriptions (`device`).
 */
@Dao
public interface DeviceDao {
    @Insert
    long insert(Device device);

    @Query("SELECT * FROM device ORDER BY id DESC LIMIT 1")
    Device queryLatest();
}
