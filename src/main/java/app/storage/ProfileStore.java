package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The user profiles (JSON) and points the server sent, kept by profile key. */
public class ProfileStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("profiles", Context.MODE_PRIVATE);
    }

    public static void saveProfile(Context context, String key, String profileJson) {
        // The "profile/" and "points/" prefixes keep both kinds apart for the same key in one
        // file.
        prefs(context).edit().putString("profile/" + key, profileJson).commit();
    }

    public static void savePoints(Context context, String key, String points) {
        prefs(context).edit().putString("points/" + key, points).commit();
    }

    /** The stored profile, or null when none is stored or it does not parse. */
    public static JSONObject getProfile(Context context, String key) {
        try {
            String json = prefs(context).getString("profile/" + key, null);
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // A value that does not parse is treated as absent.
            return null;
        }
    }

    public static String getPoints(Context context, String key) {
        // "" when none is stored, never null.
        return prefs(context).getString("points/" + key, "");
    }
}
