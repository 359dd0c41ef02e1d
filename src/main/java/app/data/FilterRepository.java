package app.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.model.Category;
import app.util.Localizer;

/**
 * The items of the installed content: menu rows, children, links, and the per-item marks
 * (flags, restricted, download). Pairs in the data are written [templateId, moduleId].
 */
public class FilterRepository {

    /** The item with its children, and theirs (two levels); null when the data has no such item. */
    public static ListItem find(Context context, int templateId, int moduleId) {
        // Depth 2 builds the item, its children and their children; grandchildren are left without
        // children.
        return build(Localizer.get(context), templateId, moduleId, 2);
    }

    private static ListItem build(Localizer l, int templateId, int moduleId, int depth) {
        JSONObject json = l.getItem(templateId, moduleId);
        if (json == null) {
            return null;
        }
        ListItem item = new ListItem(moduleId, templateId);
        JSONArray children = json.optJSONArray("children");
        // At depth 0 the children are not read, so the item's children list stays empty.
        for (int i = 0; depth > 0 && children != null && i < children.length(); i++) {
            JSONArray pair = children.optJSONArray(i);
            // Pairs are [templateId, moduleId], but ListItem takes the module first, so the
            // indices are swapped at construction.
            ListItem child = build(l, pair.optInt(0), pair.optInt(1), depth - 1);
            // A child that is missing from the data is still listed, as a bare item without
            // children.
            item.children.add(child != null ? child : new ListItem(pair.optInt(1), pair.optInt(0)));
        }
        return item;
    }

    /** The menu rows: [t, m] shows and opens (t, m); [t, m, t2, m2] shows (t, m) and opens (t2, m2). */
    public static ArrayList<FilterEntry> loadAll(Context context) {
        ArrayList<FilterEntry> filters = new ArrayList<>();
        // A missing "menu" gives an empty list.
        JSONArray menu = Localizer.get(context).data.optJSONArray("menu");
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONArray row = menu.optJSONArray(i);
            // Index 1 (module) comes before index 0 (template) to match ListItem's constructor.
            ListItem item = new ListItem(row.optInt(1), row.optInt(0));
            // Any row longer than two entries takes its target from indices 2 and 3.
            ListItem target = row.length() > 2 ? new ListItem(row.optInt(3), row.optInt(2)) : item;
            filters.add(new FilterEntry(item, target));
        }
        return filters;
    }

    /** The children of an item (empty when it has none or does not exist). */
    public static ArrayList<ListItem> getSessions(Context context, int templateId, int moduleId) {
        ListItem item = find(context, templateId, moduleId);
        // The returned list is the item's own children list, not a copy.
        return item == null ? new ArrayList<ListItem>() : item.children;
    }

    /** The children of an item that belong to the template childTemplateId. */
    public static List<ListItem> loadFilters(Context context, int templateId, int moduleId, int childTemplateId) {
        List<ListItem> result = new ArrayList<>();
        for (ListItem child : getSessions(context, templateId, moduleId)) {
            if (child.getTemplateId() == childTemplateId) {
                result.add(child);
            }
        }
        return result;
    }

    /** The items of a template, in data order; moduleId 0 means any module. */
    public static List<ListItem> findItems(Context context, int moduleId, int templateId) {
        Localizer l = Localizer.get(context);
        List<ListItem> result = new ArrayList<>();
        for (JSONObject json : l.items) {
            if (json.optInt("t") == templateId && (moduleId == 0 || json.optInt("m") == moduleId)) {
                // Each match is built one level deep, with its children but not theirs.
                result.add(build(l, templateId, json.optInt("m"), 1));
            }
        }
        return result;
    }

    /** The children of an item; with categories given, only those in at least one of them. */
    public static ArrayList<ListItem> findItems(Context context, int templateId, int moduleId, ArrayList<Category> categories) {
        ArrayList<ListItem> result = new ArrayList<>();
        for (ListItem child : getSessions(context, templateId, moduleId)) {
            JSONObject json = Localizer.get(context).getItem(child.getTemplateId(), child.getModuleId());
            JSONArray ids = json == null ? null : json.optJSONArray("categories");
            // A null or empty category list means no filter, so every child passes.
            boolean in = categories == null || categories.isEmpty();
            // Once a filter is set, a child that is missing from the data or has no categories is
            // dropped.
            for (int i = 0; !in && ids != null && i < ids.length(); i++) {
                for (Category c : categories) {
                    in |= c.id == ids.optInt(i);
                }
            }
            if (in) {
                result.add(child);
            }
        }
        return result;
    }

    /** The first item an item links to ("links"), or null. */
    public static ListItem findLinkedItem(Context context, int templateId, int moduleId) {
        JSONObject json = Localizer.get(context).getItem(templateId, moduleId);
        JSONArray links = json == null ? null : json.optJSONArray("links");
        if (links == null || links.length() == 0) {
            return null;
        }
        JSONArray pair = links.optJSONArray(0);
        ListItem linked = find(context, pair.optInt(0), pair.optInt(1));
        // When a link target is not in the data, a bare item is returned rather than null.
        return linked != null ? linked : new ListItem(pair.optInt(1), pair.optInt(0));
    }

    /** Restricted modules are not opened from the menu or links. */
    public static boolean isRestricted(Context context, int templateId, int moduleId) {
        JSONObject json = Localizer.get(context).getItem(templateId, moduleId);
        return json != null && json.optBoolean("restricted");
    }

    /** Modules whose content is downloaded for the user; like built-in ones they need a session. */
    public static boolean isDownloaded(Context context, int templateId, int moduleId) {
        JSONObject json = Localizer.get(context).getItem(templateId, moduleId);
        return json != null && json.optBoolean("download");
    }

    public static boolean hasItemFlag(Context context, ListItem item, int flag) {
        JSONObject json = Localizer.get(context).getItem(item.getTemplateId(), item.getModuleId());
        // True when any bit of flag is set; a flag of 0 is always false.
        return json != null && (json.optInt("flags") & flag) != 0;
    }
}
