package app.pager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page template, read from "&lt;templateId&gt;.elf": JSON whose keys are these field names.
 * templateType is the kind of content the page shows (the template its items belong to).
 */
public class PageTemplate {
    public int templateType;
    public int layoutType;
    public int styleId;
    public int categoryMode;
    public int navigationMode;
    public int columnCount;
    public int headerHeight;
    public boolean searchEnabled;
    public boolean filterEnabled;
    public int displayMode;
    public int sortMode;
    public int groupMode;
    public int parentId;
    public int iconMode;
    public String pluginName;
    /** The page's sections and actions, each a JSON object of the template. */
    public ArrayList<JSONObject> sections;
    public ArrayList<JSONObject> actions;

    /**
     * Missing keys read 0, false or "", except displayMode, which reads 1; every field is
     * overwritten on each parse.
     */
    public void parse(JSONObject json) {
        templateType = json.optInt("templateType");
        layoutType = json.optInt("layoutType");
        styleId = json.optInt("styleId");
        categoryMode = json.optInt("categoryMode");
        navigationMode = json.optInt("navigationMode");
        columnCount = json.optInt("columnCount");
        headerHeight = json.optInt("headerHeight");
        searchEnabled = json.optBoolean("searchEnabled");
        filterEnabled = json.optBoolean("filterEnabled");
        displayMode = json.optInt("displayMode", 1);
        sortMode = json.optInt("sortMode");
        groupMode = json.optInt("groupMode");
        parentId = json.optInt("parentId");
        iconMode = json.optInt("iconMode");
        pluginName = json.optString("pluginName", "");
        // A missing array gives an empty list, so after parse sections and actions are never null.
        sections = list(json.optJSONArray("sections"));
        actions = list(json.optJSONArray("actions"));
    }

    private static ArrayList<JSONObject> list(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries that are not objects are dropped, e.g. [{…}, 3, {…}] gives two.
            if (array.optJSONObject(i) != null) {
                list.add(array.optJSONObject(i));
            }
        }
        return list;
    }
}
