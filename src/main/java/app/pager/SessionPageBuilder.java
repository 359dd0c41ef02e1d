package app.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.EvieFragment;
import app.util.AppSettings;

/**
 * Renders a profile page's data, {"title", "rows": [{"text", "detail", "templateId", "moduleId",
 * "values"}]}, into a layout: one row each; a row naming a module opens it when tapped, handing
 * its values (as a PageItem) to the page it opens.
 */
public class SessionPageBuilder {
    final Context context;
    final LinearLayout layout;

    public SessionPageBuilder(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Call begin, render, then finish; begin drops the previous rows.
     */
    public void begin() {
        layout.removeAllViews();
    }

    /** Unreadable data renders nothing. */
    public void render(EvieFragment fragment, String pageJson) {
        try {
            JSONObject page = new JSONObject(pageJson);
            if (page.has("title")) {
                // The title is a bold row without detail.
                addRow(page.getString("title"), null).setTypeface(Typeface.DEFAULT_BOLD);
            }
            JSONArray rows = page.optJSONArray("rows");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                // A row that is not a JSON object throws, which clears the whole page.
                JSONObject row = rows.getJSONObject(i);
                TextView view = addRow(row.optString("text"), row.optString("detail"));
                int templateId = row.optInt("templateId");
                int moduleId = row.optInt("moduleId");
                // Only rows with both ids above 0 respond to a tap; the others are plain text.
                if (templateId > 0 && moduleId > 0) {
                    // A row with "values" hands them to the page as a PageItem; one without only
                    // names the module.
                    view.setOnClickListener(row.has("values")
                            ? new ItemClickListener(this, fragment, templateId, moduleId, new PageItem(row))
                            : new SimpleClickListener(this, fragment, templateId, moduleId));
                }
            }
        } catch (JSONException e) {
            // Rows added before the error are removed too, so no partial page stays.
            layout.removeAllViews();
        }
    }

    /** Shows the rows with the list entry animation. */
    public void finish() {
        layout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));
        layout.startLayoutAnimation();
    }

    private TextView addRow(String text, String detail) {
        TextView view = new TextView(context);
        // A missing detail reads "", giving only the text; e.g. "Room" and "Floor 2" show as two
        // lines.
        view.setText(detail == null || detail.isEmpty() ? text : text + "\n" + detail);
        view.setTextColor(Color.DKGRAY);
        // 16dp at the sides, 8dp at the top and bottom.
        int padding = AppSettings.dpToPx(16, context);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        layout.addView(view);
        return view;
    }
}
