package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Which items the user has viewed, kept in SharedPreferences per project. */
public class NotificationStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    private static String key(Context context, int templateId, int moduleId) {
        // Keys are "project/template/module", e.g. "abc/3/17", so each project keeps its own
        // views.
        return AppSettings.getProject(context) + "/" + templateId + "/" + moduleId;
    }

    public static void markViewed(Context context, int templateId, int moduleId) {
        // Stores the view time in milliseconds. apply() writes in the background.
        prefs(context).edit().putLong(key(context, templateId, moduleId), System.currentTimeMillis()).apply();
    }

    /** Forgets the view, so the item counts as new again. */
    public static void clear(Context context, int templateId, int moduleId) {
        prefs(context).edit().remove(key(context, templateId, moduleId)).apply();
    }
}
