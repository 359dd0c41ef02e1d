package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.Localizer;

/**
 * Values cached by pages and scripts, each under a key and a type, kept in SharedPreferences.
 */
public class CacheStore {
    private final SharedPreferences prefs;

    public CacheStore(Context context) {
        prefs = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    /** The entry stored under this key and type, or null. */
    public CacheEntry get(String key, int type) {
        // Stored as "type:key", e.g. type 5 and key "os-7" give "5:os-7"; the same key with
        // another type is a separate entry.
        String value = prefs.getString(type + ":" + key, null);
        return value == null ? null : new CacheEntry(key, type, value);
    }

    public static void put(Context context, String key, int type, String value) {
        put(context, key, type, value, true);
    }

    /** Stores a value; with replace false an existing entry is kept. */
    public static void put(Context context, String key, int type, String value, boolean replace) {
        SharedPreferences p = prefs(context);
        // With replace false, any existing entry is kept, even one holding "".
        if (replace || !p.contains(type + ":" + key)) {
            // commit writes synchronously, so a read straight after sees the value.
            p.edit().putString(type + ":" + key, value).commit();
        }
    }

    public static void clear(Context context) {
        // Removes every entry, of every type.
        prefs(context).edit().clear().commit();
    }

    /** The share link of an item: its field of that number in the loaded content ("" if none). */
    public static String getLink(int templateId, int moduleId, int field) {
        // With no loaded content the link is "".
        Localizer localizer = Localizer.current();
        return localizer == null ? "" : localizer.getField(templateId, moduleId, field);
    }
}
