package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session in the current project (token, ids, names), kept in SharedPreferences
 * under the key it was loaded with; language is the user's current choice (Localizer.getLanguage).
 */
public class UserSession {
    public String id = "";
    public String userId = "";
    public String profileId = "";
    public String token = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String language = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_sessions", Context.MODE_PRIVATE);
    }

    /** The session of the current user (AppSettings.getUserKey). */
    public static UserSession get(Context context) {
        UserSession session = new UserSession();
        session.load(context, AppSettings.getUserKey(context));
        return session;
    }

    /** The key the user's stored profile lives under (ProfileStore): the session's profile id. */
    public static String storageKey(Context context, String userKey) {
        UserSession session = new UserSession();
        session.load(context, userKey);
        // "" when no profile id is stored for this key.
        return session.profileId;
    }

    public void load(Context context, String key) {
        // The key stays in id, and save() writes under it.
        id = key;
        SharedPreferences p = prefs(context);
        // Keys are "project/key/field", e.g. "abc/7/token", so sessions of different projects and
        // users stay apart.
        String prefix = AppSettings.getProject(context) + "/" + key + "/";
        // userId falls back to the key itself. The other fields fall back to "".
        userId = p.getString(prefix + "userId", key);
        profileId = p.getString(prefix + "profileId", "");
        token = p.getString(prefix + "token", "");
        firstName = p.getString(prefix + "firstName", "");
        lastName = p.getString(prefix + "lastName", "");
        email = p.getString(prefix + "email", "");
        // Language is never stored with the session, and save() does not write it.
        language = Localizer.getLanguage(context);
    }

    public void init(Context context, String key) {
        load(context, key);
    }

    public void save(Context context) {
        String prefix = AppSettings.getProject(context) + "/" + id + "/";
        // commit() writes at once, so a load right after sees the new values.
        prefs(context).edit()
                .putString(prefix + "userId", userId)
                .putString(prefix + "profileId", profileId)
                .putString(prefix + "token", token)
                .putString(prefix + "firstName", firstName)
                .putString(prefix + "lastName", lastName)
                .putString(prefix + "email", email)
                .commit();
    }
}
