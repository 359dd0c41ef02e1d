package app.storage;

/** A cached value, stored under a key and a type. */
public class CacheEntry {
    /**
     * The key without the type prefix it is stored under.
     */
    public final String key;
    public final int type;
    public final String value;

    public CacheEntry(String key, int type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }
}
