package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.ListItem;
import app.util.AppSettings;

/** Whether the user has completed an item's prompt (e.g. an action code, template 216). */
public class FilterStatus {
    public boolean completed;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("filter_status", Context.MODE_PRIVATE);
    }

    /**
     * Keyed by project, template and module, so the same item keeps a separate status in each
     * project.
     */
    private static String key(Context context, ListItem item) {
        return AppSettings.getProject(context) + "/" + item.getTemplateId() + "/" + item.getModuleId();
    }

    public static FilterStatus get(Context context, ListItem item) {
        FilterStatus status = new FilterStatus();
        // Items never completed read false.
        status.completed = prefs(context).getBoolean(key(context, item), false);
        return status;
    }

    /** Records that the user completed the item's prompt. */
    public static void complete(Context context, ListItem item) {
        // apply writes in the background; get sees the new value at once.
        prefs(context).edit().putBoolean(key(context, item), true).apply();
    }
}
