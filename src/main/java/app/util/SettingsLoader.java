package app.util;

import android.content.Context;

/** Finds the project items the settings name. */
public class SettingsLoader {
    /** The module id of the project item (template 6) that item (templateId, moduleId) links to. */
    public static int findItemId(Context context, int templateId, int moduleId) {
        // 0 when the item has no link to template 6.
        return Localizer.get(context).findLinkedItem(templateId, moduleId, 6);
    }
}
