package lib.app.statistics.db.entity;

/**
 * A key/value item kept by the statistics SDK (a row of the `item` table).
 */
public class ItemInfo {
    public String key;
    public String value;

    public ItemInfo() {
    }

    public ItemInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
