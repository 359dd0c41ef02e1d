package app.util;

import android.content.Context;

import org.json.JSONArray;

/**
 * The versions of the installed data: [content, templates, language], from the project's
 * "versions" array.
 */
public class DataVersions {
    private static int[] versions;

    public static int[] get(Context context) {
        // The array is cached after the first read; only refresh or reset replaces it.
        if (versions == null) {
            refresh(context);
        }
        return versions;
    }

    public static int[] getVersions(Context context) {
        return get(context);
    }

    /** Reads the versions again from the installed data (after a sync changed it). */
    public static void refresh(Context context) {
        JSONArray array = Localizer.readData(context).optJSONArray("versions");
        // There are always three entries. A missing array or item gives 0, and extra items are
        // ignored.
        versions = new int[3];
        for (int i = 0; array != null && i < 3; i++) {
            versions[i] = array.optInt(i);
        }
    }

    static void reset() {
        versions = null;
    }
}
