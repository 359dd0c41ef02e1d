package app.pager;

import org.json.JSONObject;

/**
 * A row of a profile page that opens a module: the values it hands the page it opens.
 */
public class PageItem {
    public final String text;
    public final int templateId;
    public final int moduleId;
    public final JSONObject values;

    public PageItem(JSONObject row) {
        text = row.optString("text");
        // A missing id reads 0.
        templateId = row.optInt("templateId");
        moduleId = row.optInt("moduleId");
        // Null when the row has no "values".
        values = row.optJSONObject("values");
    }
}
