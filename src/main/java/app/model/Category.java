/*
 * Reads category ids from the localized JSON of an item and of every session FilterRepository
 * lists for it, and turns each distinct id into a Category, the item's own ids first.
 */
package app.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.data.ListItem;
import app.data.FilterRepository;
import app.util.Localizer;

/** A category: a template 5 item (its name is field 1 of (5, id)). */
public class Category {
    public final int id;

    public Category(int id) {
        this.id = id;
    }

    /** The categories of an item and of its children, each once, in data order. */
    public static ArrayList<Category> load(Context context, int templateId, int moduleId) {
        ArrayList<Category> result = new ArrayList<>();
        // Ids already turned into a Category; contains compares the boxed Integers by value, so an
        // id repeated across the item and its sessions is kept once, e.g. [3, 7] then [7, 9] gives
        // 3, 7, 9.
        ArrayList<Integer> seen = new ArrayList<>();
        Localizer l = Localizer.get(context);
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ListItem(moduleId, templateId));
        items.addAll(FilterRepository.getSessions(context, templateId, moduleId));
        for (ListItem item : items) {
            JSONObject json = l.getItem(item.getTemplateId(), item.getModuleId());
            // An item with no JSON or no "categories" array adds nothing, and optInt yields 0 for
            // an entry that is not a number.
            JSONArray ids = json == null ? null : json.optJSONArray("categories");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (!seen.contains(ids.optInt(i))) {
                    seen.add(ids.optInt(i));
                    result.add(new Category(ids.optInt(i)));
                }
            }
        }
        return result;
    }
}
